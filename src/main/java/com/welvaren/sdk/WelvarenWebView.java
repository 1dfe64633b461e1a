/*
 * An empty package-private class with no members.
 */
package com.welvaren.sdk;

class WelvarenWebView {
}
