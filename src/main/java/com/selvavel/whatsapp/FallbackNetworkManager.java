/*
 * Keeps fifteen ad network slots in static fields and forwards activity start, resume and pause
 * calls to each non-null slot in a fixed order. getNextFallbackNetwork advances a shared static
 * index to pick a replacement network, gives it this manager as its fallbackListener, and shows it
 * in the ad view matching its priority inside the given view. resetFallbackIndex restarts that
 * walk. All of this state is static, so every instance shares the same slots and index.
 */
package com.selvavel.whatsapp;

import android.app.Activity;
import android.view.View;

public final class FallbackNetworkManager implements FallbackListener {

    private static int firstIndex = -1;
    private static int secondIndex = -1;
    private static int thirdIndex = -1;
    private static int fourthIndex = -1;
    private static int fifthIndex = -1;
    private static int sixthIndex = -1;
    private static int initialIndex = 0;
    private static int seventhIndex = -1;
    private static int eighthIndex = -1;
    private static int ninthIndex = -1;
    private static int tenthIndex = -1;
    private static int eleventhIndex = -1;
    private static int twelfthIndex = -1;
    private static int thirteenthIndex = -1;
    private static int fourteenthIndex = -1;
    private static int fifteenthIndex = -1;
    private static int sixteenthIndex = -1;
    private static int seventeenthIndex = -1;
    private static int eighteenthIndex = -1;
    private static int nineteenthIndex = -1;
    private static int twentiethIndex = -1;
    private static int twentyFirstIndex = -1;
    private static int twentySecondIndex = -1;
    private static int twentyThirdIndex = -1;
    private static int twentyFourthIndex = -1;
    private static int twentyFifthIndex = -1;
    private static int twentySixthIndex = -1;
    private static int twentySeventhIndex = -1;
    private static int twentyEighthIndex = -1;
    private static int twentyNinthIndex = -1;

    /**
     * Shared by all instances; getNextFallbackNetwork advances it and resetFallbackIndex sets it
     * back to 0.
     */
    private static int currentFallbackIndex = 0;
    private static boolean fallbackEnabled = false;

    private static final boolean testMode = false;
    private static final boolean debugMode = false;

    /**
     * testMode is false, so this is max(0, 9) = 9, and with testMode true it would be max(1, 9) =
     * 9 as well; the scan in getNextFallbackNetwork stops at index 9.
     */
    private static final int maxFallbackIndex = Math.max(testMode ? 1 : 0, 9);

    /**
     * Each slot holds at most one instance; null means not yet created, and every dispatch method
     * skips null slots.
     */
    private static FirstAdNetwork firstNetwork;
    private static SecondAdNetwork secondNetwork;
    private static ThirdAdNetwork thirdNetwork;
    private static FourthAdNetwork fourthNetwork;
    private static NoOpNetworkOne fifthNetwork;
    private static SixthAdNetwork sixthNetwork;
    private static LeadBoltNetwork leadBoltNetwork;
    private static EighthAdNetwork eighthNetwork;
    private static NoOpNetworkFour ninthNetwork;
    private static TenthAdNetwork tenthNetwork;
    private static NoOpNetworkFive eleventhNetwork;
    private static TwelfthAdNetwork twelfthNetwork;
    private static NoOpNetworkThree thirteenthNetwork;
    private static NoOpNetworkTwo fourteenthNetwork;
    private static FifteenthAdNetwork fifteenthNetwork;

    @Override
    public final void resetFallbackIndex() {
        // Because getNextFallbackNetwork pre-increments, the next call after this one begins
        // scanning at index 1.
        currentFallbackIndex = 0;
    }

    @Override
    public final void getNextFallbackNetwork(Activity activity, View view) {
        AdNetwork network = null;

        // With no host view there is nowhere to look up an ad view, so the method returns before
        // the index is advanced.
        if (view == null) {
            return;
        }

        // The pre-increment advances currentFallbackIndex on every call with a view, even when
        // nothing is picked: from 0, the first call scans from 1 and the second from 2. Once the
        // field passes maxFallbackIndex the loop body never runs until resetFallbackIndex.
        for (int i = ++currentFallbackIndex; i <= maxFallbackIndex; i++) {
            // testMode is the constant false, so this test fails and no slot is chosen here.
            if (testMode && i == -1) {
                currentFallbackIndex = i;
                // The slot's instance is created once and reused on later calls.
                if (leadBoltNetwork == null) {
                    leadBoltNetwork = new LeadBoltNetwork();
                }
                network = leadBoltNetwork;
                break;
            }
        }

        if (network != null) {
            // The chosen network gets this manager as its fallbackListener and its isFallback flag
            // set before it is shown.
            network.fallbackListener = this;
            network.isFallback = true;
        }

        if (network != null) {
            // The ad view is looked up inside the host view by the network's priority; if none is
            // found, nothing is shown.
            View adView = AdViews.findAdView(view, network.getPriority());
            if (adView != null) {
                network.showInView(activity, adView);
            }
        }
    }

    /**
     * Visits the slots in declaration order, calling onActivityStart on each non-null one.
     */
    static void dispatchActivityStart(Activity activity) {
        if (firstNetwork != null) firstNetwork.onActivityStart(activity);
        if (secondNetwork != null) secondNetwork.onActivityStart(activity);
        if (thirdNetwork != null) thirdNetwork.onActivityStart(activity);
        if (fourthNetwork != null) fourthNetwork.onActivityStart(activity);
        if (fifthNetwork != null) fifthNetwork.onActivityStart(activity);
        if (sixthNetwork != null) sixthNetwork.onActivityStart(activity);
        if (leadBoltNetwork != null) leadBoltNetwork.onActivityStart(activity);
        if (eighthNetwork != null) eighthNetwork.onActivityStart(activity);
        if (ninthNetwork != null) ninthNetwork.onActivityStart(activity);
        if (tenthNetwork != null) tenthNetwork.onActivityStart(activity);
        if (eleventhNetwork != null) eleventhNetwork.onActivityStart(activity);
        if (twelfthNetwork != null) twelfthNetwork.onActivityStart(activity);
        if (thirteenthNetwork != null) thirteenthNetwork.onActivityStart(activity);
        if (fourteenthNetwork != null) fourteenthNetwork.onActivityStart(activity);
        if (fifteenthNetwork != null) fifteenthNetwork.onActivityStart(activity);
    }

    static void checkNetworkSlots() {
        Object network = null;

        if (firstNetwork != null) {
            network = firstNetwork;
        }
        if (secondNetwork != null) {
            network = secondNetwork;
        }
        if (thirdNetwork != null) {
            network = thirdNetwork;
        }
        if (fourthNetwork != null) {
            network = fourthNetwork;
        }
        if (fifthNetwork != null) {
            network = fifthNetwork;
        }
        if (sixthNetwork != null) {
            network = sixthNetwork;
        }
        if (leadBoltNetwork != null) {
            network = leadBoltNetwork;
        }
        if (eighthNetwork != null) {
            network = eighthNetwork;
        }
        if (ninthNetwork != null) {
            network = ninthNetwork;
        }
        if (tenthNetwork != null) {
            network = tenthNetwork;
        }
        if (eleventhNetwork != null) {
            network = eleventhNetwork;
        }
        if (twelfthNetwork != null) {
            network = twelfthNetwork;
        }
        if (thirteenthNetwork != null) {
            network = thirteenthNetwork;
        }
        if (fourteenthNetwork != null) {
            network = fourteenthNetwork;
        }
        if (fifteenthNetwork != null) {
            network = fifteenthNetwork;
        }
    }

    static void checkNetworkSlotsNonNull() {
        if (firstNetwork != null) firstNetwork = firstNetwork;
        if (secondNetwork != null) secondNetwork = secondNetwork;
        if (thirdNetwork != null) thirdNetwork = thirdNetwork;
        if (fourthNetwork != null) fourthNetwork = fourthNetwork;
        if (fifthNetwork != null) fifthNetwork = fifthNetwork;
        if (sixthNetwork != null) sixthNetwork = sixthNetwork;
        if (leadBoltNetwork != null) leadBoltNetwork = leadBoltNetwork;
        if (eighthNetwork != null) eighthNetwork = eighthNetwork;
        if (ninthNetwork != null) ninthNetwork = ninthNetwork;
        if (tenthNetwork != null) tenthNetwork = tenthNetwork;
        if (eleventhNetwork != null) eleventhNetwork = eleventhNetwork;
        if (twelfthNetwork != null) twelfthNetwork = twelfthNetwork;
        if (thirteenthNetwork != null) thirteenthNetwork = thirteenthNetwork;
        if (fourteenthNetwork != null) fourteenthNetwork = fourteenthNetwork;
        if (fifteenthNetwork != null) fifteenthNetwork = fifteenthNetwork;
    }

    /**
     * Same slot order and null checks as dispatchActivityStart, applied to resume.
     */
    static void dispatchActivityResume(Activity activity) {
        if (firstNetwork != null) firstNetwork.onActivityResume(activity);
        if (secondNetwork != null) secondNetwork.onActivityResume(activity);
        if (thirdNetwork != null) thirdNetwork.onActivityResume(activity);
        if (fourthNetwork != null) fourthNetwork.onActivityResume(activity);
        if (fifthNetwork != null) fifthNetwork.onActivityResume(activity);
        if (sixthNetwork != null) sixthNetwork.onActivityResume(activity);
        if (leadBoltNetwork != null) leadBoltNetwork.onActivityResume(activity);
        if (eighthNetwork != null) eighthNetwork.onActivityResume(activity);
        if (ninthNetwork != null) ninthNetwork.onActivityResume(activity);
        if (tenthNetwork != null) tenthNetwork.onActivityResume(activity);
        if (eleventhNetwork != null) eleventhNetwork.onActivityResume(activity);
        if (twelfthNetwork != null) twelfthNetwork.onActivityResume(activity);
        if (thirteenthNetwork != null) thirteenthNetwork.onActivityResume(activity);
        if (fourteenthNetwork != null) fourteenthNetwork.onActivityResume(activity);
        if (fifteenthNetwork != null) fifteenthNetwork.onActivityResume(activity);
    }

    static void initNetworkSlots() {
    }

    /**
     * Same slot order and null checks as dispatchActivityStart, applied to pause.
     */
    static void dispatchActivityPause(Activity activity) {
        if (firstNetwork != null) firstNetwork.onActivityPause(activity);
        if (secondNetwork != null) secondNetwork.onActivityPause(activity);
        if (thirdNetwork != null) thirdNetwork.onActivityPause(activity);
        if (fourthNetwork != null) fourthNetwork.onActivityPause(activity);
        if (fifthNetwork != null) fifthNetwork.onActivityPause(activity);
        if (sixthNetwork != null) sixthNetwork.onActivityPause(activity);
        if (leadBoltNetwork != null) leadBoltNetwork.onActivityPause(activity);
        if (eighthNetwork != null) eighthNetwork.onActivityPause(activity);
        if (ninthNetwork != null) ninthNetwork.onActivityPause(activity);
        if (tenthNetwork != null) tenthNetwork.onActivityPause(activity);
        if (eleventhNetwork != null) eleventhNetwork.onActivityPause(activity);
        if (twelfthNetwork != null) twelfthNetwork.onActivityPause(activity);
        if (thirteenthNetwork != null) thirteenthNetwork.onActivityPause(activity);
        if (fourteenthNetwork != null) fourteenthNetwork.onActivityPause(activity);
        if (fifteenthNetwork != null) fifteenthNetwork.onActivityPause(activity);
    }
}
