/*
 * Stands in for the repackaged xUtils 2 part descriptor (com.welvaren.xutils), which ContentBody
 * extends. No member of it is called.
 */
package com.welvaren.xutils.http.client.multipart.content;

public interface ContentDescriptor {
}
