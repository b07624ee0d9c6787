package com.dralatix.webservice;

import com.dralatix.webservice.module.WebServiceModule;

/**
 * Sends a module's request for the given method type. The module builds the parameters and parses
 * the reply; the result reaches the callback the web service was built with.
 */
public interface WebService {

    public void requestAsynchronously(int type, WebServiceModule module, boolean flag);
}
