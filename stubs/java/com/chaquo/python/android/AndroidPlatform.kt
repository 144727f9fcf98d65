/* Stand-in for Chaquopy's AndroidPlatform: Python's child process needs nothing from the Context. */
package com.chaquo.python.android

import android.content.Context

class AndroidPlatform(context: Context)
