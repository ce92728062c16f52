/*
 * Builds "work:" and "sdd:" URI strings from slash-separated paths and recovers paths from them.
 * It also decides whether repository paths may be deleted or count as depots, and probes local
 * files. Each URI builder first runs assertPathIsLegal, which rejects null or empty paths and any
 * segment starting with '.'. A path passes that check before any URI is made from it. The
 * local-file checks work on the real file system: they create missing parent folders and create
 * and delete a probe file. The encode helpers pass null through unchanged.
 */
package com.ralnoro.hls.utils.impl;

import com.ralnoro.hls.client.utils.RelativePathUtility;
import com.ralnoro.hls.common.exception.IllegalPathException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.util.UriUtils;

public class PathUtils
{
    private static final Log logger = LogFactory.getLog( PathUtils.class );
    
    // static final to represent HLS workspace scheme
    public static final String SCHEME_WORKSPACE = "work"; 
    
    // static final to represent repository scheme
    public static final String SCHEME_REPOSITORY = "sdd"; 
    private static final String DEFAULT_ENCODING = "UTF-8";
    
    /*
     * PUBLIC METHODS
     */

        
    public static String makeWorkspaceURIStringFromPath(String path)
    {
        PathUtils.assertWorkspacePathIsLegal(path);
        URI tempURI = null;
        try
        {
            // The multi-part URI constructor quotes illegal characters, so "/a b" becomes
            // "work:/a%20b". A relative path such as "a/b" has no leading slash and makes the
            // constructor throw, which turns into IllegalArgumentException.
            tempURI = new URI(SCHEME_WORKSPACE, null, null, -1, path, null, null);
        }
        catch (URISyntaxException e)
        {
            throw new IllegalArgumentException( "Provided path is malformed or contains illegal characters:  " + path );
        }
       
        return tempURI.toASCIIString();
    }
    
    
    public static String makePathFromURIString(String uriString)
    {
        // Any string without a '/' maps to the root "/". Other strings go through URI.create,
        // which throws IllegalArgumentException on malformed input. getPath returns the decoded
        // path without the query, so "sdd:/a%20b?version=2" gives "/a b".
        if(uriString.indexOf("/") == -1)
        {
            return "/";
        }
        URI tempURI = URI.create( uriString );
        return tempURI.getPath();
    }
        
    
    public static String makeRepositoryURIStringFromPath(String path)
    {
        return makeRepositoryURIStringFromPathAndVersionLabel( path, null );
    }

    
    public static String makeRepositoryURIStringFromPathAndVersionLabel(String path, String versionLabel)
    {
        PathUtils.assertRepositoryPathIsLegal(path);
        String query = null;
        // A null or empty label adds no query. For ("/a", "1.2") the result is
        // "sdd:/a?version=1.2".
        if(versionLabel != null && versionLabel.length() > 0)
        {
            query = "version=" + versionLabel;
        }
            
        URI tempURI = null;
        try
        {
            tempURI = new URI(SCHEME_REPOSITORY, null, null, -1, path, query, null);
        }
        catch (URISyntaxException e)
        {
            throw new IllegalArgumentException( "Provided path is malformed or contains illegal characters:  " + path );
        }
        
        return tempURI.toASCIIString();
    }
    
    
    /**
     * Only null and "" are refused; a blank label such as " " passes.
     */
    public static void assertVersionLabelIsLegal(String versionLabel)
    {
        if(versionLabel != null && versionLabel.length() >= 1)
        {
            return;
        }
        
        throw new IllegalArgumentException( "Version label must be non-null and have a value." );
    }
    
  
    /**
     * Repository and workspace paths share one rule, assertPathIsLegal.
     */
    public static void assertRepositoryPathIsLegal(String path)
    {
        PathUtils.assertPathIsLegal( path );
    }
    
    
    public static void assertWorkspacePathIsLegal(String path)
    {
        PathUtils.assertPathIsLegal( path );
    }
    
    
    /*
    * Test if the specified path is legal (a '/' separated names that do not use an illegal prefix)
    */
   private static void assertPathIsLegal(String path)
   {
       // An empty path raises IllegalArgumentException, but a dot-prefixed segment raises
       // IllegalPathException, so callers see two exception types.
       if(path == null || path.length() < 1)
       {
           throw new IllegalArgumentException( "Path must be non-null and have a value." );
       }
       
       // Splits on '/' and '\' so both separators are checked. The leading slash yields an empty
       // first segment, which passes. "/a/b.c" passes, while "/a/.x" and "/a/../b" fail.
       String[] words = path.split("/|\\\\"); // String.split() uses a RegEx pattern
       for (String word : words)
       {
           if(word.startsWith( "." )) throw new IllegalPathException( "Folder and file names can not begin with a '.' character: " + path );
       }
   }


   /*
    * Test if the specified path is not something that we expect to be deleted from the repository.
    */
   public static boolean pathIsIllegalDeleteTarget(String path)
   {
       // remove any redundant '/'
       
       String[] words = path.split("/|\\\\"); // String.split() uses a RegEx pattern
       // Empty pieces from doubled, leading or trailing separators are dropped and the rest are
       // trimmed, so "//Users//bob/ " becomes [Users, bob]. A null path fails earlier, in split,
       // with NullPointerException.
       List<String> pathParts = new ArrayList<String>();
       for (String word : words)
       {
           if(word != null && word.length() > 0) pathParts.add( word.trim() );
       }
       
       // The root and any single top-level folder such as "/Users" give true.
       if(pathParts.size() < 2) 
       {
           logger.debug( "Path specified can not be deleted from repository...is too short:  " + path );  // /SASFolders, /Users
           return true;
       }
       
       // Under "Users" (any letter case), exactly two parts ("/Users/bob") is refused. Anything
       // deeper ("/Users/bob/x") is allowed at once and skips the Files rule below.
       if( pathParts.get(0).equalsIgnoreCase( "Users" ) )
       {
           if(pathParts.size() == 2)
           {
               logger.debug( "Path specified is a user's whole depot...not allowed!:  " + path );
               return true;
           }
           else
           {
               return false;  // path to something inside someone's depot is allowed
           }
       }
       
       // If the last part is exactly "Files", the path is refused only when that is its only
       // "Files" part. "/Proj/Files" is refused, while "/Proj/Files/sub/Files" has two and is
       // allowed.
       if(pathParts.get(pathParts.size() - 1).equals( "Files" ))
       {
           // a depot can not be deleted, but a nested "Files" folder can
           int filesCount = 0;
           for (String piece : pathParts) if(piece.equals( "Files" )) filesCount++;
           if(filesCount == 1)
           {
               logger.debug( "Path specified is a depot and can not be deleted: " + path );
               return true;
           }
       }

       return false;
   }
    
    
    public static boolean isPathDepot(String path)
    {
    	// Null and relative paths are never depots.
    	if(path == null) return false;
    	if(!path.startsWith( "/" )) return false;
    	
    	// "/Users" itself counts as a depot, as does any path whose
    	// RelativePathUtility.getParentPath result equals "/Users", such as "/Users/bob".
    	if(!path.equals("/Users"))
        {
            // See if we are in a user's depot
        	String parentOfParent = RelativePathUtility.getParentPath( path );
            if(parentOfParent.equals("/Users")) return true;
        }
        else
        {
            return true; // path is the "/Users" folder itself
        }
        
        // Only paths ending in "/Files" can still return true. Of those, paths starting with
        // "/Files" give false, including "/Filesystem/Files". Otherwise the result is true exactly
        // when RelativePathUtility.getName returns "Files"; the last two branches both give false.
        if(! path.endsWith( "/Files" )) return false;
        
    	String parent = RelativePathUtility.getParentPath( path );

    	if(path.startsWith( "/Files" ))
    	{
    		return false;
    	}
    	else if(RelativePathUtility.getName( path ).equals( "Files" ))
    	{
    		return true;
    	}
    	else if(parent.equals( "/" ))
    	{
    		return false;
    	}
    	else
    	{
    		return false;
    	}
    }

    
    public static void assertLocalFilePathIsLegal(String localFilePath)
    {
        // An existing directory is refused and an existing file is accepted with no further check.
        // A missing path must pass localFileIsCreatable, which can leave newly created parent
        // folders behind.
        File newFile = new File(localFilePath);
        if (newFile.exists())
        {
            if(newFile.isDirectory())
            {
                throw new IllegalPathException("Local folder path was provided when a local file path was required.");
            }
        }
        else
        {
            if(!localFileIsCreatable(localFilePath))
            {
                throw new IllegalPathException("Can not create local file " + localFilePath);
            }
        }  
    }
    
    
    public static boolean localFileIsCreatable(String localFilePath)
    {
        File targetFile = new File(localFilePath);
        // Missing parent folders are created and stay even if the probe fails; an mkdirs failure
        // throws IllegalPathException instead of returning false.
        if(targetFile.getParentFile() != null && !targetFile.getParentFile().exists())
        {
            if(!targetFile.getParentFile().mkdirs())
            {
                throw new IllegalPathException("Could not create parent directories: " + localFilePath);
            }
        }

        FileOutputStream fos = null;
        
        try
        {
            // Opening the stream creates the file, and the finally block always closes it and
            // deletes the target. An existing file at this path would therefore be removed, so
            // both callers here only call this for paths that do not exist.
            fos = new FileOutputStream(targetFile);
            return true;
        } 
        catch (Throwable t)
        {
            // Any Throwable while opening, such as a missing permission, is logged and reported as
            // false.
            logger.error( "Could not open specified output file for writing.", t );
            return false;
        } 
        finally
        {
            if(fos != null){ try{fos.close();} catch (Throwable t){} }
            targetFile.delete();
        }
    }


    public static boolean localFileIsWritable(String localFilePath)
    {
        File targetFile = new File(localFilePath);
        // An existing file answers from canWrite; a missing one goes through the create-and-delete
        // probe.
        if(targetFile.exists())
        {
            return targetFile.canWrite();
        }
        else
        {
            return localFileIsCreatable( localFilePath );
        }
    }
    
    
    public static String encode(String toEncode) throws UnsupportedEncodingException
    {
        String rval = null;
        
        if( toEncode != null )
        {
            // Uses form encoding, so a space becomes "+" and "/" becomes "%2F"; decode reverses
            // this and turns "+" back into a space.
            rval = URLEncoder.encode( toEncode, DEFAULT_ENCODING);
        }
        
        return rval;
    }

    
    public static String decode(String toDecode) throws UnsupportedEncodingException
    {
        String rval = null;
        
        if( toDecode != null )
        {
            rval = URLDecoder.decode( toDecode, DEFAULT_ENCODING);
        }
        
        return rval;
    }


    public static String encodePath(String toEncode) throws UnsupportedEncodingException
    {
        String rval = null;
        
        if( toEncode != null )
        {
            // Unlike encode, Spring's path encoding keeps "/" and writes a space as "%20", so "/my
            // dir/x" becomes "/my%20dir/x".
            rval = UriUtils.encodePath( toEncode, DEFAULT_ENCODING);
        }
        
        return rval;
    }
}
