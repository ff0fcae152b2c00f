/*
 * Handler subclass that adds nothing; it binds to the creating thread's looper.
 */
package com.valneno.sdkoffer;

import android.os.Handler;

final class UpdateStateHandler extends Handler {
}
