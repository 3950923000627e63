package net.vallara.ads.expressad.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The call-to-action text of the SDK's native ad layouts. playAnimation plays one round: the text
 * swells like a bubble when needBubble is set, and otherwise flashes (fades and comes back); the
 * listener hears the end of each round.
 */
public class FlashBubbleTextView extends TextView {
    private static final long HALF_ROUND_MS = 200;

    public interface AnimationStateListener {
        void onAnimationEnd();
    }

    private boolean needBubble;
    private AnimationStateListener animationStateListener;

    public FlashBubbleTextView(Context context) {
        super(context);
    }

    public FlashBubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNeedBubble(boolean needBubble) {
        this.needBubble = needBubble;
    }

    public void setAnimationStateListener(AnimationStateListener animationStateListener) {
        this.animationStateListener = animationStateListener;
    }

    public void playAnimation() {
        final float scale = needBubble ? 1.15f : 1f;
        final float alpha = needBubble ? 1f : 0.4f;
        animate().scaleX(scale).scaleY(scale).alpha(alpha).setDuration(HALF_ROUND_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(HALF_ROUND_MS).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (animationStateListener != null) {
                            animationStateListener.onAnimationEnd();
                        }
                    }
                });
            }
        });
    }
}
