/*
 * Opens the store page named by the Market285997_sublink string resource: each of the two
 * vendor-specific device types gets its own store link, and other devices get a market URI with a
 * web fallback. Only the first vendor branch warns with a toast when its converted link is empty.
 */
package com.taltatec.shineelyrics;

import android.content.Context;
import android.widget.Toast;

public class Market285997
{
    public Market285997()
    {
    }

    public void runIntent(Context context)
    {
        String urlSuffix = context.getApplicationContext().getResources().getString(R.string.Market285997_sublink);
        if (DeviceCapabilities.isAmazonDevice())
        {
            String amazonLink = DeviceCapabilities.getAmazonLink(urlSuffix);
            if (amazonLink.length() > 0)
            {
                DeviceCapabilities.openMarketUrl(context, "amzn://apps/" + amazonLink, "http://www.amazon.com/gp/mas/dl/" + amazonLink);
            }
            else
            {
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        }
        else if (DeviceCapabilities.isSamsungDevice())
        {
            String samsungUrl = DeviceCapabilities.getSamsungLink(context, urlSuffix);
            if ((samsungUrl != null) && !(samsungUrl.equals("")))
            {
                DeviceCapabilities.openMarketUrl(context, samsungUrl, samsungUrl);
            }
        }
        else
        {
            // openMarketUrl receives the market URI plus a web URL. Its prefix depends on the
            // suffix: "details?" and "developer?" use the apps path, "dev?" uses the secure apps
            // path, and anything else uses the store root.
            String marketUrl = "market://" + urlSuffix;
            String webUrl = urlSuffix;
            if (!webUrl.startsWith("details?") && !webUrl.startsWith("developer?"))
            {
                if (webUrl.startsWith("dev?"))
                    webUrl = "https://play.google.com/store/apps/" + webUrl;
                else
                    webUrl = "http://play.google.com/store/" + webUrl;
            }
            else
                webUrl = "http://play.google.com/store/apps/" + webUrl;

            DeviceCapabilities.openMarketUrl(context, marketUrl, webUrl);
        }
    }
}
