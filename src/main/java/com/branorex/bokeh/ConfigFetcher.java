/*
 * Collects a base URL and an application id through the UsageLogger methods. flush then sends a
 * GET to that URL with the id and interval=-1 as query parameters, a 20-second timeout, and this
 * object as listener. The response handlers only print a line, and the body is never read.
 */
package com.branorex.bokeh;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpRequestBuilder;

public final class ConfigFetcher implements Net.HttpResponseListener, UsageLogger {
    
    String url = null;
    String applicationId = null;
    
    @Override
    public final void logScreen(String url) {
        this.url = url;
    }

    @Override
    public final void logEvent(String appName) {
        applicationId = appName;
    }

    @Override
    public final void handleHttpResponse(Net.HttpResponse httpResponse) {
        System.out.println("got response");
    }

    @Override
    public final void failed(Throwable t) {
        System.out.println("failed");
    }

    @Override
    public final void cancelled() {
    }
    
    @Override
    public final void flush() throws MissingConfigException {
        // flush will not send until both logScreen and logEvent have supplied values.
        if (this.url == null || this.applicationId == null) {
            throw new MissingConfigException();
        }
        HttpRequestBuilder requestBuilder = new HttpRequestBuilder();
        
        String fullURL = url + "?application=" + applicationId + "&interval=-1";
        Net.HttpRequest request = requestBuilder.newRequest().method("GET").url(fullURL).build();
        request.setTimeOut(20000);
        Gdx.net.sendHttpRequest(request, this);
    }
}
