// Stand-in for PageIndicatorView's com.rd.draw.data.Orientation (not served): the value IndicatorOptions names.
package com.rd.draw.data

enum class Orientation { HORIZONTAL }
