/*
 * Base for touch gesture detectors. It sends each event either to onStartEvent or to
 * onInProgressEvent, depending on the inProgress flag that subclasses switch. It keeps private
 * copies of the previous and current MotionEvent so subclasses can compare them: time delta and
 * pressure. resetState recycles both copies and ends the gesture.
 */
package com.ixrovel.dslrcamera.blurimagedata;

import android.content.Context;
import android.view.MotionEvent;

public abstract class BaseGestureDetector
{
   protected final Context context;
   protected boolean inProgress;

   protected MotionEvent previousEvent;
   protected MotionEvent currentEvent;
   protected float currentPressure;
   protected float previousPressure;
   protected long timeDelta;

   public BaseGestureDetector(Context context)
   {
      this.context = context;
   }

   protected abstract void onInProgressEvent(int actionCode, MotionEvent event);

   protected abstract void onStartEvent(int actionCode, MotionEvent event);

   /**
    * Recycles the copies and nulls them, so a recycled event is never read again.
    */
   protected void resetState()
   {
      if (previousEvent != null)
      {
         previousEvent.recycle();
         previousEvent = null;
      }
      if (currentEvent != null)
      {
         currentEvent.recycle();
         currentEvent = null;
      }
      inProgress = false;
   }

   public boolean onTouchEvent(MotionEvent event)
   {
      // Masking strips the pointer-index bits. For example, a second finger's down, 0x0105,
      // becomes 5, ACTION_POINTER_DOWN.
      final int actionCode = event.getAction() & MotionEvent.ACTION_MASK;
      if (!inProgress)
      {
         onStartEvent(actionCode, event);
      }
      else
      {
         onInProgressEvent(actionCode, event);
      }
      // Always consumes the event so the rest of the gesture keeps arriving.
      return true;
   }

   /**
    * Needs previousEvent to be non-null, since its time and pressure are read. timeDelta is in
    * milliseconds, for example 1016 − 1000 = 16.
    */
   protected void updateEvents(MotionEvent event)
   {
      MotionEvent prev = previousEvent;
      // Reset currentEvent (Probably unnecessary, but just in case)
      if(currentEvent != null)
      {
         currentEvent.recycle();
         currentEvent = null;
      }
      // Keep a copy of the current event
      currentEvent = MotionEvent.obtain(event);
      timeDelta = currentEvent.getEventTime() - prev.getEventTime();

      // Pressure is read at the action's pointer index, not always pointer 0.
      currentPressure = event.getPressure(event.getActionIndex());
      previousPressure = prev.getPressure(prev.getActionIndex());
   }

   public boolean isInProgress()
   {
      return inProgress;
   }

   /**
    * Valid only between updateEvents and resetState, while currentEvent is set.
    */
   public long getEventTime()
   {
      return currentEvent.getEventTime();
   }

   public long getTimeDelta()
   {
      return timeDelta;
   }
}
