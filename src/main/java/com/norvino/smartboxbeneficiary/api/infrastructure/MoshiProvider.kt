/*
 * Holds two Moshi instances. moshi asks its adapters in the order they were added, so the
 * type-specific adapters and the enum factory are consulted before KotlinJsonAdapterFactory, which
 * handles the remaining Kotlin classes by reflection. The adapters registered with a Class match
 * only that exact type with no qualifier annotation. basicMoshi has none of these custom adapters,
 * only Kotlin reflection plus Moshi's built-in adapters.
 */
package com.norvino.smartboxbeneficiary.api.infrastructure

import com.norvino.smartboxbeneficiary.services.box.model.LocalUniverse
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import java.math.BigDecimal

object MoshiProvider {
    val moshi: Moshi = Moshi.Builder()
        .add(EnumJsonAdapterFactory())
        .add(BigDecimal::class.java, BigDecimalAdapter().nullSafe() as JsonAdapter<BigDecimal>)
        .add(LocalDateTime::class.java, LocalDateTimeAdapter().nullSafe() as JsonAdapter<LocalDateTime>)
        .add(LocalDate::class.java, LocalDateAdapter().nullSafe() as JsonAdapter<LocalDate>)
        .add(LocalUniverse::class.java, LocalUniverseAdapter().nullSafe() as JsonAdapter<LocalUniverse>)
        .add(ArrayDequeAdapter())
        .add(ArrayDequeRecentSearchAdapter())
        .add(LocationAdapter())
        .add(ProductEntityJsonAdapter)
        .add(KotlinJsonAdapterFactory())
        .build()

    val basicMoshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
}
