package com.branorex.bokeh;

/**
 * Sends a GET request for remote configuration, with a 20000 ms timeout.
 */
public final class ConfigFetcher implements com.badlogic.gdx.k.b, RemoteRequest {
    
    String url = null;
    String applicationId = null;
    
    @Override
    public final void setUrl(String url) {
        this.url = url;
    }

    @Override
    public final void setApplicationId(String url) {
        applicationId = url;
    }

    @Override
    public final void a() {
        System.out.println("got response");
    }

    @Override
    public final void b() {
        System.out.println("failed");
    }
    
    @Override
    public final void send() throws MissingConfigException {
        // Both the URL and application id have to be set before sending.
        if (this.url == null || this.applicationId == null) {
            throw new MissingConfigException();
        }
        com.badlogic.gdx.d.a requestBuilder = new com.badlogic.gdx.d.a();
        if (requestBuilder.d != null) {
            throw new IllegalStateException("A new request has already been started. Call HttpRequestBuilder.build() first.");
        }
        // Builder state is filled in step by step and then cleared, so the same builder can start
        // another request.
        requestBuilder.d = com.badlogic.gdx.utils.l.a(com.badlogic.gdx.k.a.class);
        requestBuilder.d.d = com.badlogic.gdx.d.a.b;
        requestBuilder.a();
        requestBuilder.d.a = "GET";
        
        // Parameters are appended without encoding, so applicationId has to be valid as it stands
        // in a query string.
        String fullURL = url + "?application=" + applicationId + "&interval=-1";
        requestBuilder.a();
        requestBuilder.d.b = com.badlogic.gdx.d.a.a + fullURL;
        requestBuilder.a();
        com.badlogic.gdx.k.a request = requestBuilder.d;
        requestBuilder.d = null;
        request.d = 20000;
        com.badlogic.gdx.f.f.a(request, this);
    }
}
