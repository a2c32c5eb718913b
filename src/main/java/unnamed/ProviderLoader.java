/*
 * Returns the zone-rules providers as an iterator over one TzdbZoneRulesProvider, rethrowing any
 * construction failure as a ServiceConfigurationError.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import org.threeten.bp.zone.TzdbZoneRulesProvider;
import org.threeten.bp.zone.ZoneRulesProvider;

public final class ProviderLoader {

    // Providers are listed explicitly instead of being discovered at runtime.
    public static Iterator loadProviders() {
        try {
            return  Arrays.asList(
                    new ZoneRulesProvider[]{new TzdbZoneRulesProvider()}).iterator();
        } catch (Throwable e) {
            // The original throwable is kept as the cause, so callers that catch service-loading
            // errors can still see the underlying failure.
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }
}
