/*
 * Builds and loads one Google Mobile Ads unit for a slot: an InterstitialAd when the inherited
 * network name is "ADMOBINT", otherwise an AdView sized from the slot's AdSize. One listener is
 * shared by both kinds and turns the SDK callbacks into the inherited notifyShown, notifyReady and
 * notifyFailed calls. The request built in createView carries gender, birthday, categories and
 * location taken from inherited settings. destroyView drops the interstitial and hands the banner
 * to a delayed task, while the pause and resume hooks do nothing.
 */
package com.wellevel.seabattle.ads;

import android.app.Activity;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.wellevel.ads2.AdPlacement;
import com.wellevel.ads2.AdsConfig;
import com.wellevel.ads2.AdsParams;
import com.wellevel.chat.render.Session;
import com.wellevel.seabattle.platform.android.PlatformBridge;

public class AdMobAdapter extends AdBase
{
    private AdView adView = null;
    private boolean useInterstitial;
    private InterstitialAd interstitial;

    public AdMobAdapter(Session context, Activity activity, AdsConfig unitConfig, AdsParams appConfig, AdPlacement zoneConfig, AdSlotController.AdSize size, AdListener listener)
    {
        super(context, activity, unitConfig, appConfig, zoneConfig, size, listener);
    }

    @Override
    public View createView()
    {
        context.tick();

        // The listener below reads this field when it fires, so it follows the kind chosen by the
        // latest createView call.
        useInterstitial = network.equals("ADMOBINT");

        com.google.android.gms.ads.AdListener adListener = new com.google.android.gms.ads.AdListener()
        {
            @Override
            public void b()
            {
                // For an interstitial, callback b returns early without notifying anyone when
                // interstitial is null, for example after destroyView, and otherwise calls
                // interstitial.a() before notifyShown.
                if(useInterstitial)
                {
                    if(interstitial == null)
                    {
                        return;
                    }

                    interstitial.a();
                }

                notifyShown(useInterstitial);
            }

            @Override
            public void onAdFailedToLoad(int i)
            {
                notifyReady();
            }

            @Override
            public void a()
            {
                notifyFailed();
            }

            @Override
            public void c()
            {
            }

            @Override
            public void d()
            {
            }
        };

        if(useInterstitial)
        {
            interstitial = new InterstitialAd(activity);

            interstitial.setAdUnitId(zone);
            interstitial.setAdListener(adListener);
        }
        else
        {
            final AdSize adMobSize;

            // Only BANNER and MEDRECT are mapped; any other size aborts with the size's name as
            // the exception message.
            switch (size)
            {
                case BANNER:
                    adMobSize = AdSize.g;
                    break;

                case MEDRECT:
                    adMobSize = AdSize.e;
                    break;

                default:
                    throw new RuntimeException("" + size);
            }

            adView = new AdView(activity);
            adView.setAdUnitId(zone);
            adView.setAdSize(adMobSize);
            // Width fills the parent and height comes from the inherited dpToPixels for this size.
            adView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    dpToPixels(size)));

            adView.setAdListener(adListener);
        }

        AdRequest.Builder builder = new AdRequest.Builder();

        if (testAds)
        {
            builder.b(AdRequest.a_4);
            builder.b("30DD0212C1EC9B6D0E9E2EBF88F6364A");
            builder.b("B573C54340265592DD4D8692CA16CB17");
        }

        // Gender is 1 for MALE, 2 for FEMALE and 0 when profile is null; any other profile value
        // leaves gender unset.
        if(profile!=null)
        {
            switch (profile)
            {
                case MALE:
                    builder.setGender(1);
                    break;
                case FEMALE:
                    builder.setGender(2);
                    break;
            }
        }
        else
        {
            builder.setGender(0);
        }

        if(date!=null)
        {
            builder.setBirthday(date);
        }

        // Categories are attached only when adsEnabled is set; an empty categories collection adds
        // nothing.
        if (adsEnabled)
        {
            for(String category : categories)
            {
                builder.a(category);
            }
        }

        // context must be a PlatformBridge here or the cast throws ClassCastException; a null last
        // location just leaves the request without one.
        if(optionEnabled)
        {
            Location location = ((PlatformBridge)context).getLastLocation();

            if(location!=null)
            {
                builder.setLocation(location);
            }
        }

        AdRequest request = builder.a();

        // The same request goes to whichever unit was built above, so the two kinds share all
        // targeting.
        if(useInterstitial)
        {
            interstitial.loadAd(request);
        }
        else
        {
            adView.loadAd(request);
        }

        // The interstitial branch never assigns adView, so on a first call or after destroyView
        // this returns null.
        return adView;
    }

    @Override
    public void destroyView()
    {
        if(interstitial != null)
        {
            interstitial = null;
        }

        if(adView!=null)
        {
            // The view is captured in a final local so adView can be cleared at once while the
            // deferred task still reaches it; the new thread sleeps 5000 ms, an interrupt only
            // shortens the wait, and then view.c() is posted through context.runLater.
            final AdView view = adView;

            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        Thread.sleep(5000);
                    }
                    catch (InterruptedException ignored) {}

                    context.runLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            view.c();
                        }
                    });
                }
            }).start();

            adView = null;
        }
    }

    /**
     * Both lifecycle hooks are empty, so AdSlotController.pause and resume have no effect on this
     * adapter.
     */
    @Override
    protected void onResume()
    {
    }

    @Override
    protected void onPause()
    {
    }
}
