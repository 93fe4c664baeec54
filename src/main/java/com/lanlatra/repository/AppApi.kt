package com.lanlatra.repository

/** The paths of the app's server (stubs/server serves the same ones). */
interface AppApi
