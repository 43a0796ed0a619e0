/*
 * Stand-in for JAI's com.sun.media.jai.codec.BMPEncodeParam (JAI is not to be
 * had): the default parameters that api.core.log.StrokesLogAnalyzer passes to
 * BMPImageEncoder. It holds no settings.
 */
package com.sun.media.jai.codec;

public class BMPEncodeParam {
}
