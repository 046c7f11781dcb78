package com.us.protector.applock.customview;

import android.view.MotionEvent;

/**
 * Wrapper for the MotionEvent class: reads a pointer's coordinates by its index.
 */
public abstract class MotionEventCompat {
   protected final MotionEvent event;

   protected MotionEventCompat(MotionEvent event) {
      this.event = event;
   }

   /**
    * @param pointerIndex index of the pointer in the event
    * @return the pointer's x coordinate
    */
   public abstract float getX(int pointerIndex);

   /**
    * @param pointerIndex index of the pointer in the event
    * @return the pointer's y coordinate
    */
   public abstract float getY(int pointerIndex);
}
