/*
 * A FileProvider subclass adding no behaviour of its own.
 */
package com.welrifen.addphotoonvideo.util;

public class GenericFileProvider extends android.support.v4.content.FileProvider {}
