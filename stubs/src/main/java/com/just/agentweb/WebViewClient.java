// Stand-in for AgentWeb's WebViewClient (AgentWeb is not served from a registry): the platform
// client, open for the app's subclasses.
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
