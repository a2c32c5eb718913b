/*
 * Three orderings: most relevant, most recent and best reviewed.
 */
package com.norvino.smartboxbeneficiary.services.activity.model

enum class SortOrder { MOST_RELEVANT, MOST_RECENT, BEST_REVIEWS }
