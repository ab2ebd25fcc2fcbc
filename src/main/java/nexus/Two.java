/*
 * Drives a Robocode AdvancedRobot whose movement, turning and firing come from a small set of
 * shared double registers rather than from fixed tactics. The endless loop in run queues body, gun
 * and radar commands, then commits them with execute(). Each event handler first refreshes the
 * robot's readings and then rewrites the same registers, so an event changes what the next loop
 * pass does. Register arithmetic goes through the mod helpers, which wrap each result by 720.
 */
package nexus;

import java.awt.Color;

import robocode.AdvancedRobot;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.HitByBulletEvent;
import robocode.HitWallEvent;
import robocode.ScannedRobotEvent;

public class Two extends AdvancedRobot {
	// Remainder of value by the sum of span and offset
	private double mod(double value, double span, double offset) {
        // Java's % keeps the sign of the dividend, so with span 1440 and offset -720 each result
        // lies strictly between -720 and 720; for example, 1225 gives 505 and -1225 gives -505.
        return value % (span + offset);
    }

    private double multMod(double a, double b, double span, double offset) {
        return mod(a * b, span, offset);
    }

    private double addMod(double a, double b, double span, double offset) {
        return mod(a + b, span, offset);
    }

    private double subMod(double a, double b, double span, double offset) {
        return mod(a - b, span, offset);
    }

    private double divMod(double a, double b, double span, double offset) {
        // A zero divisor is replaced by 99999 so the result is 99999 % 720 = 639, instead of
        // Infinity, whose remainder would be NaN.
        if (b == 0) {
            a = 99999;
        } else {
            a /= b;
        }
        return mod(a, span, offset);
    }

    /**
     * Shifts by whole turns into the range -180 to 180, so 540 becomes 180 and -190 becomes 170,
     * and turns take the short way.
     */
    double normalizeAngle(double angle) {
        while(angle > 180) angle -= 360;
        while(angle < -180) angle += 360;
        return angle;
    }

    /**
     * These registers are shared by run and every handler, so their values carry over between loop
     * passes and events.
     */
    double reg0 = -38;
    double reg1 = -476;
    double reg2 = 29;
    double reg3 = 449;
    double reg4 = -123;
    /**
     * Each loop pass and each handler refreshes a0 and a1 with body and gun heading, while a2 and
     * a3 take event readings such as bearing or distance.
     */
    double a0 = -53;
    double a1 = -87;
    double a2 = 129;
    double a3 = 35;
    double enemy = -150;
    double const0 = 225;

    public void run() {
        setAdjustGunForRobotTurn(true);
        setAdjustRadarForRobotTurn(true);
        setAdjustRadarForGunTurn(true);
        // The int Color constructor reads its argument as packed RGB bits, so these negative start
        // values still give valid colors.
        setColors(new Color((int) a0), new Color((int) a1), new Color((int) a2));
        while (true) {
        	a0 = getHeading();
            a1 = getGunHeading();

            setTurnRight(a0);
            reg2 = divMod(a0, reg4, 1440, -720);

            setAhead(reg1);
            if (reg1 <= reg4) setTurnRight(reg0);

            if (reg2 <= reg3) setTurnRight(a3);
            // Commits the pending actions and waits one turn; the last setTurnRight queued before
            // it (67, 71 or 73) is the one that is carried out.
            execute();

            reg4 = multMod(a3, a3, 1440, -720);
            reg0 = multMod(reg4, a3, 1440, -720);
            setFire(a3 / 4);

            reg4 = addMod(reg2, reg0, 1440, -720);
            reg3 = divMod(enemy, reg2, 1440, -720);
            // A heading minus itself is 0, so reg2 is reset to 0 here.
            reg2 = subMod(a0, a0, 1440, -720);
            reg1 = addMod(a1, reg0, 1440, -720);

            setTurnRight(reg1);
            if (reg0 <= reg2) {
                if (reg1 <= a2) reg0 = multMod(reg3, reg1, 1440, -720);
                reg2 = divMod(enemy, reg3, 1440, -720);
            }

            for (int i = 0; i <= 2; i++) {
                setTurnRadarRight(normalizeAngle(a0));

                // After the three passes, reg0 has had reg3 subtracted three times, wrapping after
                // each step.
                reg0 = subMod(reg0, reg3, 1440, -720);
            }
        }
    }

    public void onScannedRobot(ScannedRobotEvent e) {
    	a0 = getHeading();
        a1 = getGunHeading();
        a2 = e.getBearing();

        a3 = e.getDistance();
        // The bearing is measured from the body, so heading plus bearing is the absolute
        // direction; subtracting the gun heading gives the gun turn needed to aim at the target.
        enemy = getHeading() - getGunHeading() + e.getBearing();

        setTurnRadarRight(normalizeAngle(reg4));
        if (reg0 <= reg3) execute();

        setTurnGunRight(normalizeAngle(reg4));

        reg3 = mod((Math.random() * reg1), 1440, -720);
        
        reg0 = multMod(reg0, reg0, 1440, -720);

        // This call replaces the gun turn queued at 110, so the gun aims at the scanned robot.
        setTurnGunRight(normalizeAngle(enemy));

        reg0 = multMod(a0, reg4, 1440, -720);

        reg2 = addMod(reg0, reg3, 1440, -720);
        for (int j = 0; j <= 3; j++) {
            reg4 = subMod(a0, a2, 1440, -720);
        }
        resume();

        if (reg4 <= reg2) reg4 = mod((Math.random() * reg1), 1440, -720);

        reg0 = addMod(const0, a1, 1440, -720);
        reg3 = mod((Math.random() * a1), 1440, -720);

        reg2 = divMod(reg4, reg1, 1440, -720);

        if (reg3 <= a3) setTurnGunRight(normalizeAngle(enemy));
        reg4 = subMod(const0, a2, 1440, -720);
        reg3 = subMod(a0, reg0, 1440, -720);
        reg0 = addMod(a3, a1, 1440, -720);
    }

    public void onHitWall(HitWallEvent e) {
    	a3 = e.getBearing();
        a0 = getHeading();
        a1 = getGunHeading();
        a2 = getHeading() - getGunHeading() + e.getBearing();

        setTurnRight(reg4);
        reg3 = divMod(reg4, a2, 1440, -720);
        reg4 = subMod(reg0, reg4, 1440, -720);

        setAhead(reg1);
        setTurnRadarRight(normalizeAngle(reg2));
        setFire(a2 / 4);

        setTurnRight(reg0);
        setTurnRadarRight(normalizeAngle(reg1));
        reg1 = multMod(reg1, const0, 1440, -720);
        setAhead(reg4);
    }

    public void onBulletHit(BulletHitEvent e) {
        a0 = getHeading();
        a1 = getGunHeading();

        reg0 = subMod(reg2, reg2, 1440, -720);
        reg4 = subMod(enemy, a0, 1440, -720);
        reg2 = subMod(a0, a0, 1440, -720);
        reg3 = subMod(reg0, reg0, 1440, -720);

        setTurnRadarRight(normalizeAngle(enemy));
        setTurnGunRight(normalizeAngle(enemy));

        setTurnRadarRight(normalizeAngle(reg3));
        reg3 = subMod(const0, reg0, 1440, -720);
        reg0 = multMod(reg3, enemy, 1440, -720);
    }

    public void onHitByBullet(HitByBulletEvent e) {
        a3 = e.getBearing();
        a0 = getHeading();
        a1 = getGunHeading();
        a2 = getHeading() - getGunHeading() + e.getBearing();

        reg3 = addMod(const0, reg1, 1440, -720);

        setTurnGunRight(normalizeAngle(a2));
        // If reg0 is 0 here, divMod makes reg2 equal to 639.
        reg2 = divMod(a1, reg0, 1440, -720);
        setAhead(reg1);

        reg4 = subMod(reg1, a2, 1440, -720);
        if (reg0 <= a1) {
            setFire(reg0 / 4);
        }

        setTurnGunRight(normalizeAngle(a2));
    }

    public void onBulletHitBullet(BulletHitBulletEvent e) {
        a0 = getHeading();
        a1 = getGunHeading();

        setTurnRight(reg1);

        setTurnRight(reg2);

        setTurnRight(enemy);

        for (int k = 0; k <= 3; k++) {
            setAhead(reg1);
        }

        reg1 = subMod(reg0, a1, 1440, -720);
        reg4 = addMod(a3, reg4, 1440, -720);
    }
}
