/*
 * Receives pushes from the Meizu vendor channel, taking every behavior from MeizuPushReceiver.
 */
package com.fw.gps.xinmai.gdchb.push;

import org.android.agoo.mezu.MeizuPushReceiver;

public class MfrMzMessageReceiver extends MeizuPushReceiver {
}
