// Stand-in for PageIndicatorView's com.rd.animation.type.AnimationType (not served): the value IndicatorOptions names.
package com.rd.animation.type

enum class AnimationType { NONE }
