// Stand-in for the statistics server client SDK (IOM interfaces, not served by any registry): the language service, version 1.1.
package com.ralnoro.iom.SAS;

/**
 * The language service with its 1.1 settings.
 */
public interface ILanguageService_1_1 extends ILanguageService {

    void FlushLogPerStep(boolean flush);

    void SuspendOnError(boolean suspend);
}
