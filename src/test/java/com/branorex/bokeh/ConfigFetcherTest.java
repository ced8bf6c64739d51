/*
 * Checks that flush throws MissingConfigException when a fetcher has an address from logScreen but
 * no application name, or has a name from logEvent but no address.
 */
package com.branorex.bokeh;

import static org.junit.Assert.fail;

import org.junit.Test;

public class ConfigFetcherTest {

    @Test
    public void flushNeedsAddressAndName() throws Exception {
        ConfigFetcher fetcher = new ConfigFetcher();
        fetcher.logScreen("http://127.0.0.1:1/logappusage.php");
        try {
            fetcher.flush();
            fail("flush without an application name");
        } catch (MissingConfigException expected) {
        }
        // A fresh fetcher, so the address from the first case doesn't carry over.
        fetcher = new ConfigFetcher();
        fetcher.logEvent("bokeh");
        try {
            fetcher.flush();
            fail("flush without an address");
        } catch (MissingConfigException expected) {
        }
    }
}
