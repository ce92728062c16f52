/*
 * Holds a user's login attempt count and last login time as a serializable value that the
 * constructor fills. The getters read the stored values, and the deprecated setters still
 * overwrite them. The login-count pair has no field behind it.
 */
package com.ralnoro.hls.security.user;

import java.io.Serializable;
import java.util.Date;

public class LoginInfo implements Serializable
{
    private static final long serialVersionUID = 91578818189127351L;
    
    private long loginAttempts;
    private Date lastLogin;
    
    public LoginInfo(long loginAttempts, Date lastLogin)
    {
        super();
        this.loginAttempts = loginAttempts;
        this.lastLogin = lastLogin;
    }
    
    /**
     * Both login-count accessors throw UnsupportedOperationException on every call, whatever the
     * argument; the only stored count is loginAttempts.
     */
    @Deprecated public long getLoginCount() { throw new UnsupportedOperationException(); }
    @Deprecated public void setLoginCount(long loginCount) { throw new UnsupportedOperationException(); }

    public Date getLastLogin()
    {
        return lastLogin;
    }
    
    @Deprecated public void setLastLogin(Date lastLogin)
    {
        this.lastLogin = lastLogin;
    }
    
    public long getLoginAttempts()
    {
        return loginAttempts;
    }
    
    @Deprecated public void setLoginAttempts(long loginAttempts)
    {
        this.loginAttempts = loginAttempts;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        
        // Starts with Object's class-name-and-hash text, then adds each field on its own line.
        sb.append(super.toString());
        sb.append( "\n loginAttempts: " + loginAttempts );
        sb.append( "\n lastLogin: " + lastLogin );
        
        return sb.toString();
    }
}
