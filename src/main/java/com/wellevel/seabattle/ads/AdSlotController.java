/*
 * Owns one ad area. It picks a placement list by size and sorts it once. It then fills the
 * LinearLayout returned by getView with one AdBase wrapper at a time, each built by AdFactory.
 * Wrappers call back through the AdBase.AdListener methods: onAdReady moves to the next placement,
 * and onAdShown tells the caller's AdListener once. slotIndex, currentView and destroyed are
 * shared by these callbacks, the UI thread and the retry thread started once the list runs out.
 * stop ends the cycle, and nothing new loads after it.
 */
package com.wellevel.seabattle.ads;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.wellevel.ads.AdsService;
import com.wellevel.ads2.AdPlacement;
import com.wellevel.ads2.AdsBundle;
import com.wellevel.ads2.AdsConfig;
import com.wellevel.ads2.AdsParams;
import com.wellevel.ads2.AdsSpec;
import com.wellevel.chat.render.Session;
import com.wellevel.protocol.data.AppConstants;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;

/*
    Cycles through the ad placements configured for a slot, sorted by priority and then in a
    weighted random order for placements of equal priority. When an ad fails to load, the next
    placement is tried.
 */

public class AdSlotController implements AdBase.AdListener
{
    private Session session;
    private Activity activity;

    private AdsService tracker;
    private AdSize adSize;

    private String slotName;
    private AdListener listener;
    private AdsBundle adConfig;
    /**
     * Sorted only in the constructor, so a restart after the retry delay replays the same order.
     */
    private AdPlacement[] slots;
    /**
     * Index of the next placement to load, not the one on screen: showNextAd increments it right
     * after loadAd, so after loading slots[0] it holds 1.
     */
    private Integer slotIndex;
    private LinearLayout container;
    /**
     * Keeps onLoaded to the first shown ad of this controller, however many are shown later.
     */
    private boolean listenerNotified;
    private AdBase currentView;
    /**
     * Set only by stop; checked before every load, retry and resume.
     */
    private Boolean destroyed;

    public enum AdSize
    {
        BANNER,
        MEDRECT
    }

    public interface AdListener
    {
        void onLoaded(AdSlotController controller, Integer priority, boolean success);
    }

    public AdSlotController(Session session, Activity activity, AdSize adSize, String slotName, AdListener listener)
    {
        // initialize variables

        session.tick();

        this.session = session;
        this.tracker = session.getController().getAdsPlugin();
        this.activity = activity;
        this.adSize = adSize;
        this.slotName = slotName;
        this.listener = listener;
        adConfig = session.getController().getAdsManager().getBundle();

        final Collection<AdPlacement> placements;

        // BANNER uses the main placement list and MEDRECT the fallback list; later code reads only
        // the array copy made below.
        switch (adSize)
        {
            case BANNER:
                placements = adConfig.getParams().getPlacements();
                break;

            case MEDRECT:
                placements = adConfig.getParams().getFallbackPlacements();
                break;

            default:
                throw new RuntimeException(""+adSize);
        }

        this.slots = new AdPlacement[placements.size()];
        placements.toArray(this.slots);

        sortSlots();

        container = null;
        currentView = null;
        destroyed = false;
        slotIndex = 0;
        listenerNotified = false;

        // start the ad blocker detector

        AdBlockDetector detector = new AdBlockDetector(session, adConfig);

        detector.checkForAdBlocker();
    }

    private void sortSlots()
    {
        Arrays.sort(slots, new Comparator()
        {
            @Override
            public int compare(Object o, Object o2)
            {
                return compareSlots((AdPlacement) o, (AdPlacement) o2);
            }

            public int compareSlots(AdPlacement c1, AdPlacement c2)
            {
                // first order by ascending priority

                int index = c1.getPriority().compareTo(c2.getPriority());

                // then apply a weighted random order for items with the same priority

                if (index == 0)
                {
                    // Each comparison draws two fresh numbers from 1 to 10000 and multiplies them
                    // by the weights, and the minus sign puts the larger product first. Example:
                    // weight 3 drawing 500 scores 1500 and weight 1 drawing 2000 scores 2000, so
                    // this time the weight-1 placement goes first, though weight 3 wins about five
                    // draws in six.
                    index = -(Integer.valueOf(c1.getWeight() * (AppConstants.getRandom().nextInt(10000)+1)))
                            .compareTo(Integer.valueOf(c2.getWeight() * (AppConstants.getRandom().nextInt(10000)+1)));
                }

                return index;
            }
        });
    }

    /**
     * Each call builds a new container and loads the placement at slotIndex without resetting it;
     * view callbacks add to whichever container is current when they run.
     */
    public View getView()
    {
        container = new LinearLayout(activity);

        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        container.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        showNextAd();

        return container;
    }

    private AdsConfig getCurrentDetail()
    {
        // A placement is linked to its config through the placement's updatedAt value.
        return findDetail(getCurrentSlot().getUpdatedAt());
    }

    private AdsParams getAdSettings()
    {
        return adConfig.getParams();
    }

    private AdPlacement getCurrentSlot()
    {
        // Throws ArrayIndexOutOfBoundsException once slotIndex has passed the end, which is why
        // showNextAd checks the bound first.
        return slots[slotIndex];
    }

    private void showNextAd()
    {
        if(!destroyed)
        {
            // release runs before the bound check, so once every placement has been tried the slot
            // keeps no live wrapper.
            if(currentView!=null)
                currentView.release();

            if (slotIndex >= slots.length)
            {
                final AdsParams settings = getAdSettings();

                // Restarts only when a limit is set and the size is not MEDRECT; a MEDRECT slot
                // stops after its last placement.
                if (settings.getLimit() != null && adSize != AdSize.MEDRECT)
                {
                    new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                // The limit is in seconds: a limit of 30 sleeps 30000 ms before
                                // slotIndex returns to 0 and the first placement is tried again
                                // from this background thread; after stop, showNextAd then loads
                                // nothing.
                                Thread.sleep(settings.getLimit() * 1000);

                                slotIndex = 0;

                                showNextAd();
                            }
                            catch (InterruptedException ignored) {}
                        }
                    }).start();
                }
            }
            else
            {
                // Loads the current placement with its matching config and the shared params, then
                // moves slotIndex on for the next call.
                loadAd(getCurrentDetail(), getAdSettings(), getCurrentSlot());

                slotIndex++;
            }
        }
    }

    private AdsConfig findDetail(Long updatedAt)
    {
        AdsConfig result = null;

        // Linear scan returning the first config whose key equals updatedAt, or null when none
        // does; a null updatedAt matches no config with a non-null key.
        for(AdsConfig detail : adConfig.getConfigs())
        {
            if(detail.getKey().equals(updatedAt))
            {
                result = detail;
                break;
            }
        }

        return result;
    }

    private void loadAd(final AdsConfig appConfig, final AdsParams adSettings, final AdPlacement adSlot)
    {
        if(!destroyed)
        {
            // build a wrapper to the selected AdView

            currentView = new AdFactory().create(session, activity, appConfig, adSettings, adSlot, adSize, this);

            // nothing is shown when no wrapper could be built

            if(currentView != null)
            {
                // Adding the view is posted with runOnUiThread so the container changes on the UI
                // thread whatever thread calls onViewReady; removeAllViews first keeps a single ad
                // in the container.
                currentView.loadView(new AdBase.ViewCallback()
                {
                    @Override
                    public void onViewReady(final View view)
                    {
                        activity.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // remove last ad view, if any

                                container.removeAllViews();

                                // add newly loaded view

                                container.addView(view);
                            }
                        });
                    }
                });

                // The loading attempt is logged only for configs in test mode.
                if (appConfig.getTestMode())
                    tracker.logAdsEvent(null, appConfig.getLabel(), slotName, adSettings.getFrequency(), adSlot.getPriority(), AdsSpec.AdEvent.LOADING_ATTEMPT);
            }
        }
    }

    // these methods are called back by the AdBase wrapper and log ad events

    @Override
    public void onAdShown(AdBase ad, Integer spaceWidth, boolean reload)
    {
        // The success event is logged only when the unit config reports getPersonalized; the
        // listener is told at most once and not after stop, receiving spaceWidth and reload as its
        // priority and success arguments.
        if(ad.getUnitConfig().getPersonalized())
            tracker.logAdsEvent(null, ad.getUnitConfig().getLabel(), slotName, ad.getAppConfig().getFrequency(), ad.getZoneConfig().getPriority(), AdsSpec.AdEvent.LOADING_SUCCESS);

        if(listener!=null && !listenerNotified && !destroyed)
        {
            listenerNotified = true;

            listener.onLoaded(this, spaceWidth, reload);
        }
    }

    @Override
    public void onAdReady(AdBase ad)
    {
        if(ad.getUnitConfig().getNonPersonalized())
            tracker.logAdsEvent(null, ad.getUnitConfig().getLabel(), slotName, ad.getAppConfig().getFrequency(), ad.getZoneConfig().getPriority(), AdsSpec.AdEvent.LOADING_FAILURE);

        // Moves on to the next placement; of the three callbacks here, this is the only one that
        // advances the cycle.
        if(!destroyed)
        {
            showNextAd();
        }
    }

    @Override
    public void onAdFailed(AdBase ad)
    {
        // Only logs; the placement list does not advance from here.
        if(ad.getUnitConfig().getChildDirected())
            tracker.logAdsEvent(null, ad.getUnitConfig().getLabel(), slotName, ad.getAppConfig().getFrequency(), ad.getZoneConfig().getPriority(), AdsSpec.AdEvent.CLICK);
    }

    public void stop()
    {
        // Set before releasing, so later showNextAd, loadAd, onAdReady and resume calls load or
        // resume nothing.
        destroyed = true;

        if(currentView!=null)
            currentView.release();
    }

    public void pause()
    {
        // Unlike resume, this still reaches the wrapper after stop.
        if(currentView!=null)
            currentView.onPause();
    }

    public void resume()
    {
        if(currentView!=null && !destroyed)
            currentView.onResume();
    }
}
