package com.lanlatra.basic.bean

/**
 * The logged-in user, held as a global value (null when nobody is logged in).
 */
class User
