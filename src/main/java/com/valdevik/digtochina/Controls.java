/*
 * Static input layer that turns touch, keyboard and accelerometer into game actions according to
 * the chosen scheme. refresh has to run before the switch-based queries, because type is unset
 * until it does. It picks a default scheme from accelerometer availability, loads the saved scheme
 * and inversion flag, and writes the default back if the saved name is not a valid scheme. Touch
 * coordinates are scaled to the virtual resolution, and left and right trade places when invertX
 * is set.
 */
package com.valdevik.digtochina;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

/**
 * Takes all the touch screen controls into one compact location
 */
public class Controls {
    public static enum ControlsType{
        Tap,
        Tilt,
        Computer
    }

    private static boolean canTilt;
    private static boolean invertX;
    private static ControlsType type;
    private static boolean wasEscape = false;

    private static boolean _playerLeft(){
        boolean ret = false;

        switch(type){
            case Computer:
                // Computer splits touches at virtual x 160, with the arrow keys as an alternative.
                if (Gdx.input.isKeyPressed(Input.Keys.LEFT) || (Gdx.input.isTouched() && getX() < 160))
                    ret = true;
                break;

            case Tap:
                // Tap leaves a dead zone from x 120 to 200 where neither direction fires.
                if (Gdx.input.isTouched() == true && getX() < 120)
                    ret = true;
                break;

            case Tilt:
                float tiltX = Gdx.input.getAccelerometerX();
                float tiltY = Gdx.input.getAccelerometerY();

                // Multiplying by the sign of Y keeps the meaning of tilt when the device is held
                // the other way up. For example, X 3 with Y -9 becomes -3 and steers right instead
                // of left; a Y of exactly 0 gives no direction.
                tiltX = (float)Math.signum(tiltY) * tiltX;
                if (tiltX > 0)
                    ret = true;
                break;
        }

        return ret;
    }
    private static boolean _playerRight() {
        boolean ret = false;

        switch (type) {
            case Computer:
                if (Gdx.input.isKeyPressed(Input.Keys.RIGHT) || (Gdx.input.isTouched() && getX() > 160))
                    ret = true;
                break;

            case Tap:
                if (Gdx.input.isTouched() == true && getX() > 200)
                    ret = true;
                break;

            case Tilt:
                float tiltX = Gdx.input.getAccelerometerX();
                float tiltY = Gdx.input.getAccelerometerY();

                tiltX = (float) Math.signum(tiltY) * tiltX;
                if (tiltX < 0)
                    ret = true;
                break;
        }

        return ret;
    }
    public static boolean canTilt(){
        return canTilt;
    }
    public static boolean escape(){
        // True only on the frame ESC is released. A second call in the same frame returns false
        // because wasEscape has already been updated.
        boolean ret = (wasEscape && !Gdx.input.isKeyPressed(Input.Keys.ESCAPE));

        wasEscape = Gdx.input.isKeyPressed(Input.Keys.ESCAPE);
        return ret;
    }
    public static ControlsType getControlsType(){
        return type;
    }

    // mouse coordinates on a 320x480 display
    public static int getX(){ return (Gdx.input.getX() * DigGame.Width) / Gdx.graphics.getWidth(); }
    /**
     * Flips Y so the origin is at the bottom left. With a height of 480, a raw touch at the top
     * (0) maps to 480.
     */
    public static int getY(){ return DigGame.Height - ((Gdx.input.getY() * DigGame.Height) / Gdx.graphics.getHeight()); }

    public static boolean isInvertX(){
        return invertX;
    }
    public static boolean isNextButton(){
        return (Gdx.input.isTouched() || Gdx.input.isKeyPressed(Input.Keys.SPACE));
    }
    public static boolean playerBoost(){
        boolean ret = false;

        switch (type) {
            case Computer:
                // Boost comes from touches in the bottom 120 pixels for Computer and Tap; Tilt
                // accepts any touch below 400, since touch is not used for steering there.
                if (Gdx.input.isKeyPressed(Input.Keys.SPACE) || (Gdx.input.isTouched() && getY() < 120))
                    ret = true;
                break;

            case Tap:
                if (Gdx.input.isTouched() == true && getY() < 120)
                    ret = true;
                break;

            case Tilt:
                if (Gdx.input.isTouched() == true && getY() < 400)
                    ret = true;
                break;
        }

        return ret;
    }
    public static boolean playerLeft(){
        if (invertX){
            return _playerRight();
        }
        return _playerLeft();
    }
    public static boolean playerRight(){
        if (invertX){
            return _playerLeft();
        }
        return _playerRight();
    }
    public static void refresh(){
        invertX = Savemotron.LoadBool("InvertX", false, Savemotron.SaveSpot.Prefs);
        canTilt = Gdx.input.isPeripheralAvailable(Input.Peripheral.Accelerometer);
        // Devices with an accelerometer default to Tap; others default to Computer.
        type = canTilt ? ControlsType.Tap : ControlsType.Computer;

        String temp = Savemotron.LoadVar("Controls", type.toString(), Savemotron.SaveSpot.Prefs);
        try{
            type = ControlsType.valueOf(temp);
        }
        catch (Exception e) {
            Savemotron.SaveVar("Controls", type.toString(), Savemotron.SaveSpot.Prefs);
        }
    }
    public static float tiltMag(){
        float ret = 1.0f;
        switch (type){
            case Tilt:
                // Scales X tilt so full strength arrives at 6.25. For example, X 5 gives 0.5 × 1.6
                // = 0.8. Other schemes always steer at 1.
                ret = Math.min(1, (Math.abs(Gdx.input.getAccelerometerX()) / 10) * 1.6f );
                break;
        }
        return ret;
    }
    public static boolean toggleInverse(){
        invertX = !invertX;
        // The new setting is persisted at once, so refresh reloads it.
        Savemotron.SaveVar("InvertX", invertX, Savemotron.SaveSpot.Prefs);
        return invertX;
    }
}
