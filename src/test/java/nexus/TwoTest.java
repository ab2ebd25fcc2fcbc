/*
 * Tests the robot Two in two ways: one test runs a real one-round Robocode battle and checks Two's
 * colours, movement and shots, and the rest call Two's event handlers directly. For those, two()
 * gives Two a proxy peer that answers body and gun headings with fixed values and records every
 * other call in orders, keyed by method name. last() reads the newest recorded argument. JUnit
 * builds a fresh instance per test, so orders starts empty each time, and tests calling two
 * handlers clear it in between.
 */
package nexus;

import static org.junit.Assert.*;

import java.awt.Color;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.HitByBulletEvent;
import robocode.HitWallEvent;
import robocode.ScannedRobotEvent;
import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.IBulletSnapshot;
import robocode.control.snapshot.IRobotSnapshot;
import robocode.robotinterfaces.peer.IAdvancedRobotPeer;

public class TwoTest {
	// Orders Two gives its peer, by peer method, in the order given
	private final Map<String, List<Object>> orders = new HashMap<String, List<Object>>();
	// A robot at 40 degrees to the right, 200 pixels away
	private final ScannedRobotEvent scan = new ScannedRobotEvent("enemy", 100, Math.toRadians(40), 200, 0, 0, false);

	// A Two heading 90 degrees with its gun at 30, whose peer records the orders
	private Two two() {
		Two two = new Two();
		two.setPeer((IAdvancedRobotPeer) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IAdvancedRobotPeer.class }, (proxy, method, args) -> {
					String name = method.getName();
					if (name.equals("getBodyHeading")) return Math.toRadians(90);
					if (name.equals("getGunHeading")) return Math.toRadians(30);
					// Every other peer call returns null and logs only its first argument, or null
					// when it had none; lists keep call order per name.
					orders.computeIfAbsent(name, k -> new ArrayList<Object>()).add(args == null ? null : args[0]);
					return null;
				}));
		return two;
	}

	private double last(String order) {
		List<Object> given = orders.get(order);
		assertNotNull("no " + order, given);
		// Fails with "no <order>" if the order was never given; the cast holds for the Double
		// arguments of the setters checked here.
		return (Double) given.get(given.size() - 1);
	}

	@Test
	public void fightsABattleWithTheColoursRunSets() {
		// The target directory serves as the engine's home, where the Two classes are looked up.
		RobocodeEngine engine = new RobocodeEngine(new File("target"));
		final IRobotSnapshot[] firstAndLast = new IRobotSnapshot[2];
		final Set<Integer> shots = new HashSet<Integer>();
		engine.addBattleListener(new BattleAdaptor() {
			public void onTurnEnded(TurnEndedEvent e) {
				IRobotSnapshot robot = e.getTurnSnapshot().getRobots()[0];
				// The first turn's snapshot is kept; the second slot is overwritten each turn,
				// ending with the last.
				if (firstAndLast[0] == null) firstAndLast[0] = robot;
				firstAndLast[1] = robot;
				// Bullets are stored by id, so one seen over many turns counts once; only robot
				// 0's shots up to turn 100 count.
				for (IBulletSnapshot bullet : e.getTurnSnapshot().getBullets())
					if (bullet.getOwnerIndex() == 0 && e.getTurnSnapshot().getTurn() <= 100) shots.add(bullet.getBulletId());
			}
		});
		// The pattern selects Two twice, so it fights itself for one round on the default field,
		// and true blocks until the battle ends.
		engine.runBattle(new BattleSpecification(1, new BattlefieldSpecification(),
				engine.getLocalRepository("nexus.Two*,nexus.Two*")), true);
		engine.close();
		IRobotSnapshot start = firstAndLast[0], robot = firstAndLast[1];
		assertEquals(new Color(-53).getRGB(), robot.getBodyColor());
		assertEquals(new Color(-87).getRGB(), robot.getGunColor());
		assertEquals(new Color(129).getRGB(), robot.getRadarColor());
		// Differing coordinate sums between first and last turn show the robot moved.
		assertNotEquals(start.getX() + start.getY(), robot.getX() + robot.getY(), 1e-9);
		// the gun cools for 30 turns, then a shot of power 3 heats it for 16: run() fires whenever it can
		assertTrue(shots.size() >= 4);
	}

	@Test
	public void turnsRadarAndGunTowardAScannedRobot() {
		two().onScannedRobot(scan);
		assertEquals(Math.toRadians(-123), last("setTurnRadar"), 1e-9);
		// Expected gun turn is body 90 minus gun 30 plus bearing 40, so 100 degrees.
		assertEquals(Math.toRadians(90 - 30 + 40), last("setTurnGun"), 1e-9);
	}

	@Test
	public void turnsBacksOffAndFiresOnHittingAWall() {
		two().onHitWall(new HitWallEvent(Math.toRadians(-52)));
		assertEquals(Math.toRadians(-38), last("setTurnBody"), 1e-9);
		// The first move order is checked, not the last.
		assertEquals(-476, (Double) orders.get("setMove").get(0), 1e-9);
		// Expected power is (90 - 30 - 52) / 4, so 2.
		assertEquals((90 - 30 - 52) / 4.0, last("setFire"), 1e-9);
	}

	@Test
	public void turnsRadarAndGunTowardTheEnemyWhenItsBulletHits() {
		Two two = two();
		two.onScannedRobot(scan);
		orders.clear();
		two.onBulletHit(new BulletHitEvent("enemy", 90, null));
		// With no new scan, the radar is expected to turn to the remembered 100 degrees.
		assertEquals(Math.toRadians(90 - 30 + 40), (Double) orders.get("setTurnRadar").get(0), 1e-9);
		assertEquals(Math.toRadians(90 - 30 + 40), last("setTurnGun"), 1e-9);
	}

	@Test
	public void turnsGunTowardTheShooterMovesAndMaybeFiresBack() {
		Two two = two();
		two.onHitByBullet(new HitByBulletEvent(Math.toRadians(-20), null));
		assertEquals(Math.toRadians(90 - 30 - 20), last("setTurnGun"), 1e-9);
		assertEquals(-476, last("setMove"), 1e-9);
		// Expected power is -38 / 4, so -9.5.
		assertEquals(-38 / 4.0, last("setFire"), 1e-9);

		// after a scan reg0 is the distance plus the gun heading, above the gun heading: no fire back
		two.onScannedRobot(scan);
		orders.clear();
		two.onHitByBullet(new HitByBulletEvent(Math.toRadians(-20), null));
		assertNull(orders.get("setFire"));
	}

	@Test
	public void turnsAndMovesWhenItsBulletHitsABullet() {
		two().onBulletHitBullet(new BulletHitBulletEvent(null, null));
		assertEquals(Math.toRadians(-150), last("setTurnBody"), 1e-9);
		assertEquals(-476, last("setMove"), 1e-9);
	}
}
