// Stand-in for PageIndicatorView's com.rd.draw.data.AnimationMode (not served): the value IndicatorOptions names.
package com.rd.draw.data

enum class AnimationMode { Off }
