package com.us.protector.applock.customview;

import android.view.MotionEvent;

/**
 * Wrapper for the MotionEvent class that reads pointer coordinates by index.
 */
public final class HoneycombMotionEvent extends MotionEventCompat {
   /**
    * Constructor.
    *
    * @param event the wrapped event
    */
   protected HoneycombMotionEvent(MotionEvent event) {
      super(event);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public final float getX(int pointerIndex) {
      // Reads the given pointer index straight from the wrapped event. The index must be valid for
      // that event.
      return event.getX(pointerIndex);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public final float getY(int pointerIndex) {
      return event.getY(pointerIndex);
   }
}
