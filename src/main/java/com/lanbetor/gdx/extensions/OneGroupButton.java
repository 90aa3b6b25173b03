/*
 * Makes a Group behave as a button: a ClickListener fires a pooled ChangeEvent on each click. On
 * every frame, draw shrinks the group by the click scale and tints its children with the click
 * color while pressed, and restores the base scale and color otherwise. The scale and color
 * setters record the base values in fields, so draw, which calls super directly, never overwrites
 * them.
 */
package com.lanbetor.gdx.extensions;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Pools;

public class OneGroupButton extends Group {
    //点击后的缩放比例
    private float clickScaleX = 0.9f;
    private float clickScaleY = 0.9f;
    //缩放比例
    private float scaleX = 1;
    private float scaleY = 1;

    //用于临时保存最终释放应该还原的颜色
    private Color clickColor = Color.GRAY;
    private Color color = Color.WHITE;

    private ClickListener clickListener;

    public OneGroupButton() {
        clickListener = new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // The event comes from the Pools cache and goes back right after fire, so
                // listeners must not keep it.
                ChangeListener.ChangeEvent changeEvent = Pools.obtain(ChangeListener.ChangeEvent.class);
                fire(changeEvent);
                Pools.free(changeEvent);
            }
        };
        this.addListener(clickListener);
    }

    public void resetClickColor() {
        this.clickColor = Color.GRAY;
    }

    public void resetClickScale() {
        clickScaleX = 0.9f;
        clickScaleY = 0.9f;
    }

    //重写setColor 是因为可能会在外面修改该button 的颜色，所以需要记录改后的颜色 用于 button 在release 后的颜色
    @Override
    public void setColor(Color color) {
        // The group's own color is set here too, but draw applies only the recorded color, and
        // applies it to the children.
        this.color = color;
        super.setColor(color);
    }

    public void setClickColor(Color clickColor) {
        this.clickColor = clickColor;
    }

    public void setClickScale(float clickScaleX, float clickScaleY) {
        this.clickScaleX = clickScaleX;
        this.clickScaleY = clickScaleY;
    }

    public void setClickScale(float clickScale) {
        this.clickScaleX = clickScale;
        this.clickScaleY = clickScale;
    }

    @Override
    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
        super.setScaleX(scaleX);
    }

    @Override
    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
        super.setScaleY(scaleY);
    }

    @Override
    public void setScale(float scaleXy) {
        this.scaleX = scaleXy;
        this.scaleY = scaleXy;
        super.setScale(scaleXy);
    }

    @Override
    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        super.setScale(scaleX, scaleY);
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        if (isPressed()) {
            // The pressed scale is relative to the base scale: base 1.2 with click scale 0.9 draws
            // at 1.08.
            super.setScale(clickScaleX * scaleX, clickScaleY * scaleY);
            for (Actor actor : getChildren()) {
                // Tints reach one level into child Groups: their children get the color but the
                // child Group itself does not, and deeper descendants are left alone.
                if (actor instanceof Group) {
                    for (Actor subActor : ((Group) actor).getChildren()) {
                        subActor.setColor(clickColor);
                    }
                } else {
                    actor.setColor(clickColor);
                }
            }
        } else {
            super.setScale(scaleX, scaleY);
            for (Actor actor : getChildren()) {
                if (actor instanceof Group) {
                    for (Actor subActor : ((Group) actor).getChildren()) {
                        subActor.setColor(color);
                    }
                } else {
                    actor.setColor(color);
                }
            }
        }
        super.draw(batch, parentAlpha);
    }

    public boolean isPressed() {
        return clickListener.isPressed();
    }

}
