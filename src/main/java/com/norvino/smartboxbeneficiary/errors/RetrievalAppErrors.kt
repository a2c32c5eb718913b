package com.norvino.smartboxbeneficiary.errors

/**
 * The error of a failed activities retrieval, carried by RetrieveActivitiesEnd; it repeats the
 * mapped error it wraps.
 */
class RetrieveActivitiesAppError(error: AppError) :
    AppError(error.type, error.code, error.title, error.message, error.other, error.yesButton)

/**
 * The error of a failed activities-locations retrieval, carried by RetrieveActivitiesLocationsEnd.
 */
class RetrieveActivitiesLocationsAppError(error: AppError) :
    AppError(error.type, error.code, error.title, error.message, error.other, error.yesButton)
