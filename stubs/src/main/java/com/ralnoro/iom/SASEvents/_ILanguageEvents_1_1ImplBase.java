// Stand-in for the statistics server client SDK (IOM interfaces, not served by any registry): the base class of language event listeners.
package com.ralnoro.iom.SASEvents;

import org.omg.CORBA.portable.ObjectImpl;

/**
 * The base of a listener to the language events.
 */
public abstract class _ILanguageEvents_1_1ImplBase extends ObjectImpl implements ILanguageEvents_1_1 {

    @Override
    public String[] _ids() {
        return new String[] {ILanguageEvents_1_1Helper.id()};
    }
}
