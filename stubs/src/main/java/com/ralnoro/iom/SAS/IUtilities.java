// Stand-in for the statistics server client SDK (IOM interfaces, not served by any registry): the utilities of a workspace.
package com.ralnoro.iom.SAS;

/**
 * The host and option utilities of a workspace.
 */
public interface IUtilities extends org.omg.CORBA.Object {

    IHostSystem HostSystem();

    IOptionService OptionService();
}
