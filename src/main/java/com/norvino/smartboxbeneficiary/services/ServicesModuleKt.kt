/*
 * Registers service bindings in a Koin module, so that each requested interface type resolves to
 * one shared implementation across the whole container. Each single block runs lazily the first
 * time its type is requested. Each get() call inside it looks up a constructor argument by its
 * expected type, so the order of declarations here does not matter.
 */
package com.norvino.smartboxbeneficiary.services

import com.norvino.smartboxbeneficiary.services.activitybooking.ActivityBookingService
import com.norvino.smartboxbeneficiary.services.activitybooking.BoxBookingServiceImpl
import com.norvino.smartboxbeneficiary.services.activities.ActivityApi
import com.norvino.smartboxbeneficiary.services.activities.ActivitiesManagerImpl
import com.norvino.smartboxbeneficiary.services.activities.ActivityCacheImpl
import com.norvino.smartboxbeneficiary.services.activities.ActivityDataSource
import com.norvino.smartboxbeneficiary.services.activities.ActivityRepository
import com.norvino.smartboxbeneficiary.services.activities.ActivityRepositoryImpl
import com.norvino.smartboxbeneficiary.services.attestation.AttestationService
import com.norvino.smartboxbeneficiary.services.attestation.AttestationServiceImpl
import com.norvino.smartboxbeneficiary.services.boxes.BoxRepositoryImpl
import com.norvino.smartboxbeneficiary.services.boxes.BoxService
import com.norvino.smartboxbeneficiary.services.boxes.VoucherService
import com.norvino.smartboxbeneficiary.services.boxes.VoucherServiceImpl
import com.norvino.smartboxbeneficiary.services.boxfilter.BoxActivityRepository
import com.norvino.smartboxbeneficiary.services.boxfilter.PlusActivitiesManager
import com.norvino.smartboxbeneficiary.services.boxfilter.PlusActivitiesService
import com.norvino.smartboxbeneficiary.services.boxfilter.PlusActivitiesServiceImpl
import com.norvino.smartboxbeneficiary.services.favourites.FavouritesManager
import com.norvino.smartboxbeneficiary.services.favourites.FavouritesRepository
import com.norvino.smartboxbeneficiary.services.favourites.FavouritesService
import com.norvino.smartboxbeneficiary.services.favourites.ProductFavouritesServiceImpl
import com.norvino.smartboxbeneficiary.services.push.PushService
import com.norvino.smartboxbeneficiary.services.push.PushServiceImpl
import com.norvino.smartboxbeneficiary.services.requests.RequestCache
import org.koin.dsl.module

val servicesModule = module {
   single<ActivityApi> {
       // Only the type in the angle brackets, ActivityApi, is registered, so a lookup by
       // ActivityRepositoryImpl's own type will not find this binding.
       ActivityRepositoryImpl(get())
   }

   single<ActivityRepository> {
       // The application argument is resolved from the container, so a definition of that type
       // must be loaded when this singleton is first requested, or Koin throws at resolution.
       ActivitiesManagerImpl(application = get())
   }

   single<VoucherService> {
       VoucherServiceImpl(get())
   }

   single<BoxService> {
      // BoxRepositoryImpl is referenced without a constructor call, so this binding returns that
      // existing instance rather than creating one; the same holds for the other bare names below.
      BoxRepositoryImpl
   }

   single<PushService> {
      PushServiceImpl
   }

   single<AttestationService> {
      AttestationServiceImpl
   }

   single<FavouritesService> {
      ProductFavouritesServiceImpl()
   }

   single<FavouritesRepository> {
      // Both arguments are resolved by the types of FavouritesManager's two constructor
      // parameters.
      FavouritesManager(get(), get())
   }

   single<PlusActivitiesService> {
       PlusActivitiesServiceImpl
   }

   single<BoxActivityRepository> {
       PlusActivitiesManager
   }

   single<RequestCache> {
       // One RequestCache is created and shared by every consumer, so whatever it stores lasts as
       // long as the container.
       RequestCache()
   }

    single<ActivityDataSource> {
       ActivityCacheImpl
    }

    single<ActivityBookingService> {
        BoxBookingServiceImpl
    }
}
