package com.elmemex.cleaning.manager

object FloatBallManager {
    /** True when home was entered from the float ball. */
    var fromFloatBall = false
}
