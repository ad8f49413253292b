/*
 * Turns an image's size code and aspect code into a pixel Size. A per-size-code table object picks
 * a base size in density-independent units for the aspect. resolveSize then scales it by the
 * system display density. Unknown size codes go to a shared NullSizeAspectFactory. Unknown aspect
 * codes make the table return null after logging an error. In both cases resolveSize returns null.
 */
package com.yandex.suggest.image.factory;

import android.content.res.Resources;

import com.yandex.suggest.image.SuggestImageNetwork;
import com.yandex.suggest.utils.Log;
import android.util.Size;

import debug.DebugFlags;

final class SuggestImageSizeFactory {
    /**
     * Stateless, so one shared instance serves every unknown size code.
     */
    private static final NullSizeAspectFactory nullAspectFactory = new NullSizeAspectFactory();

    /**
     * Maps an aspect code to an unscaled Size, or null when there is none.
     */
    interface SizeAspectFactory {
        Size getSize(int aspect);
    }

    static Size resolveSize(SuggestImageNetwork image) {
        final int sizeCode = image.getSizeCode();
        final int aspect = image.getAspect();
        SizeAspectFactory sizeFactory;
        // Size codes run from -1 (smallest table) to 4 (largest), and each call builds a new table
        // object.
        switch (sizeCode) {
            case -1:
                sizeFactory = new XxsFactory();
                break;
            case 0:
                sizeFactory = new XsFactory();
                break;
            case 1:
                sizeFactory = new SFactory();
                break;
            case 2:
                sizeFactory = new MFactory();
                break;
            case 3:
                sizeFactory = new LFactory();
                break;
            case 4:
                sizeFactory = new XlFactory();
                break;
            default:
                Log.error("[SSDK:SuggestImageSizeFactory]", "Wrong size code: %s!", sizeCode);
                sizeFactory = nullAspectFactory;
                break;
        }

        // The debug message is built before the flag check, so a null size logs as "Raw icon size:
        // null".
        final Size size = sizeFactory.getSize(aspect);
        final String message = "Raw icon size: " + size;
        if (DebugFlags.isEnabled()) {
            DebugFlags.log(message);
        }

        // Returning here avoids dereferencing a null size in the scaling below.
        if (size == null) {
            return null;
        }
        // Resources.getSystem gives the system display metrics, not those of any app context.
        // Example: size code 2 with aspect 0 gives 74x40, and at density 2.75 that becomes
        // floor(203.5)=203 by floor(110)=110.
        final Resources resources = Resources.getSystem();
        final float density = resources.getDisplayMetrics().density;
        // Math.floor then the int cast truncates toward zero, so fractional pixels are dropped.
        return new Size(
                (int) Math.floor(size.getWidth() * density),
                (int) Math.floor(size.getHeight() * density)
        );
    }

    // Aspect codes: 0 - wide, 1 - tall, 2 - square.
    private static class XxsFactory implements SizeAspectFactory {

        /**
         * Smallest table: 16 units on the short side, with wide and tall sizes stretched from
         * that.
         */
        @Override
        public Size getSize(int aspect) {
            switch (aspect) {
                case 0:
                    return new Size(30, 16);
                case 1:
                    return new Size(16, 23);
                case 2:
                    return new Size(16, 16);
                default:
                    Log.error("[SSDK:SuggestImageSizeFactory]", "Wrong aspect: %s!", aspect);
                    return null;
            }
        }
    }

    /**
     * 32 units on the short side, giving 58x32, 32x46 and 32x32.
     */
    private static class XsFactory implements SizeAspectFactory {

        @Override
        public Size getSize(int aspect) {
            switch (aspect) {
                case 0:
                    return new Size(58, 32);
                case 1:
                    return new Size(32, 46);
                case 2:
                    return new Size(32, 32);
                default:
                    Log.error("[SSDK:SuggestImageSizeFactory]", "Wrong aspect: %s!", aspect);
                    return null;
            }
        }
    }

    /**
     * 35 units on the short side.
     */
    private static class SFactory implements SizeAspectFactory {

        @Override
        public Size getSize(int aspect) {
            switch (aspect) {
                case 0:
                    return new Size(64, 35);
                case 1:
                    return new Size(35, 50);
                case 2:
                    return new Size(35, 35);
                default:
                    Log.error("[SSDK:SuggestImageSizeFactory]", "Wrong aspect: %s!", aspect);
                    return null;
            }
        }
    }

    /**
     * 40 units on the short side, the table used for size code 2.
     */
    private static class MFactory implements SizeAspectFactory {

        @Override
        public Size getSize(int aspect) {
            switch (aspect) {
                case 0:
                    return new Size(74, 40);
                case 1:
                    return new Size(40, 57);
                case 2:
                    return new Size(40, 40);
                default:
                    Log.error("[SSDK:SuggestImageSizeFactory]", "Wrong aspect: %s!", aspect);
                    return null;
            }
        }
    }

    /**
     * 48 units on the short side.
     */
    private static class LFactory implements SizeAspectFactory {

        @Override
        public Size getSize(int aspect) {
            switch (aspect) {
                case 0:
                    return new Size(87, 48);
                case 1:
                    return new Size(48, 68);
                case 2:
                    return new Size(48, 48);
                default:
                    Log.error("[SSDK:SuggestImageSizeFactory]", "Wrong aspect: %s!", aspect);
                    return null;
            }
        }
    }

    /**
     * Largest table: 56 units on the short side, with a 100-unit wide edge.
     */
    private static class XlFactory implements SizeAspectFactory {

        @Override
        public Size getSize(int aspect) {
            switch (aspect) {
                case 0:
                    return new Size(100, 56);
                case 1:
                    return new Size(56, 78);
                case 2:
                    return new Size(56, 56);
                default:
                    Log.error("[SSDK:SuggestImageSizeFactory]", "Wrong aspect: %s!", aspect);
                    return null;
            }
        }
    }
}
