/*
 * A Throwable whose message names the activity id that lacked an experience id.
 */
package com.norvino.smartboxbeneficiary.services.activities

class InvalidExperienceIdException(activityId: String) : Throwable("This request does not have a valid experience id. activityId($activityId)")
