package game;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rules that the jobs rest on: the record store, the texts, angles, hits and bullets */
public class RulesTest
{
	static GameScreen screen;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void startThePhone()
	{
		screen = Phone.start();		// stays on the language screen: nothing is stored yet
	}

	@Test
	public void hiscoreReadsBackWhatWasSaved()
	{
		assertEquals(0, new hiscore().iInts[10]);		// no store yet: all zeros

		// save() writes the whole array, so every later hiscore reads the same 13 values.
		hiscore saved = new hiscore();
		saved.saveInt(10, 1234);
		saved.saveInt(11, 3);
		saved.save();
		assertEquals(1234, new hiscore().iInts[10]);
		assertEquals(3, new hiscore().iInts[11]);

		hiscore closed = new hiscore();
		closed.iInts[12] = 1971;
		closed.closeRecStore();
		hiscore read = new hiscore();
		assertEquals(1971, read.iInts[12]);
		// closeRecStore() read the 1234 first and wrote it back along with the new value.
		assertEquals(1234, read.iInts[10]);
	}

	@Test(timeout = 20000)
	public void eachLanguageLoadsItsOwnSectionOfTenGroups()
	{
		MultiOutPut none = new MultiOutPut(3);
		none.loadTradManually("nl");		// a language the file lacks loads nothing, and ends
		assertNull(none.sTrad[0]);

		Set<String> play = new HashSet<String>();
		for (String code : new String[] { "fr", "de", "en", "es", "it", "pt" })
		{
			MultiOutPut mu = new MultiOutPut(3);
			mu.loadTradManually(code);
			// Six different texts at index 3 show that each code loaded its own section.
			play.add(mu.sTrad[3]);
			assertEquals(code, "", mu.sTrad[9]);		// empty lines are empty texts
			assertEquals(code, "", mu.sTrad[11]);
			assertNotEquals(code, "", mu.sTrad[12]);
			assertEquals(code, 4, mu.iTextLast[2] - mu.iTextFirst[2]);		// five level names
			assertEquals(code, 11, mu.iTextLast[3] - mu.iTextFirst[3]);	// six upgrades, two lines each
			// Every one of the ten groups holds at least one text.
			for (int i = 0; i < 10; i++) assertTrue(code + i, mu.iTextFirst[i] <= mu.iTextLast[i]);
		}
		assertEquals(6, play.size());
	}

	@Test
	public void aUnicodeFileIsReadAsUtf8() throws Exception
	{
		File text = new File(folder.newFolder("level"), "trad.txt");
		// UTF-8 with a byte order mark and CRLF line ends. é, ö and ß come back as single chars
		// only if the file is decoded as UTF-8.
		Files.write(text.toPath(), "\uFEFF[xx]\r\n#\r\nCaf\u00e9 Gr\u00f6\u00dfe\r\n[".getBytes("UTF-8"));
		URL[] path = { folder.getRoot().toURI().toURL(), MultiOutPut.class.getProtectionDomain().getCodeSource().getLocation() };
		// Game classes are defined again by this loader, so their resource lookups try the
		// temporary folder before the parent. All other classes come from the parent as usual.
		ClassLoader loader = new URLClassLoader(path, getClass().getClassLoader())		// the game's classes, with this folder's trad.txt
		{
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException
			{
				if (!name.startsWith("game.")) return super.loadClass(name, resolve);
				Class<?> c = findLoadedClass(name);
				return c != null ? c : findClass(name);
			}

			public URL getResource(String name)
			{
				URL url = findResource(name);
				return url != null ? url : super.getResource(name);
			}
		};
		// This MultiOutPut is a different class from the test's own, so it can only be reached by
		// reflection, never by a cast.
		Class<?> c = loader.loadClass("game.MultiOutPut");
		Object mu = c.getConstructor(int.class).newInstance(3);
		Method load = c.getDeclaredMethod("loadTradManually", String.class);
		load.setAccessible(true);
		load.invoke(mu, "en");
		assertEquals("Caf\u00e9 Gr\u00f6\u00dfe", ((String[]) c.getField("sTrad").get(mu))[0]);
	}

	@Test
	public void fixedPointAnglesCoverEveryQuadrant()
	{
		// 8.8 fixed point, with angles in degrees: 256 is 1.0, so sin 30° gives 128.
		assertEquals(0, Enemies.sinfix(0));
		assertEquals(128, Enemies.sinfix(30));
		assertEquals(256, Enemies.sinfix(90));
		assertEquals(-256, Enemies.sinfix(-90));
		// Angles wrap: 450 reads as 90.
		assertEquals(256, Enemies.sinfix(450));
		assertEquals(256, Enemies.cosfix(0));
		assertEquals(-256, Enemies.cosfix(180));
		for (int a = 10; a < 360; a += 40)
			assertEquals("atan2 at " + a, a, Enemies.atan2(Enemies.cosfix(a) * 4, Enemies.sinfix(a) * 4), 2);
		// The zero vector gives 0 rather than failing.
		assertEquals(0, Enemies.atan2(0, 0));
	}

	@Test
	public void bulletDamageRoundAndSquare()
	{
		Enemies e = new Enemies(null, null, null, null);
		assertTrue(e.bulletDamage(0, 0, 10, 10, 7, 0, 1, 1, true));
		assertFalse(e.bulletDamage(0, 0, 10, 10, 7, 0, 1, 1, false));		// the square takes half the size
		assertTrue(e.bulletDamage(0, 0, 10, 10, 5, 0, 1, 1, false));
		assertFalse(e.bulletDamage(0, 0, 10, 10, 30, 0, 1, 1, true));
		assertFalse(e.bulletDamage(0, 0, 0, 0, 0, 0, 1, 1, true));		// a target without size, as the hidden canon, takes no hit
	}

	@Test
	public void bulletsSpreadAimAndLaser()
	{
		MultiOutPut mu = new MultiOutPut(3);
		mu.loadTradManually("en");
		Play play = new Play(0, mu, screen, new Sound(), GameScreen.iShipValues);
		Bullet b = play.cBullets;
		// Ship at pixel (20, 100), in fixed point.
		play.iFixXPos = 20 << 8;
		play.iFixYPos = 100 << 8;

		// Type 110 fires three bullets at -15, 0 and 15. Type 113 fires the same spread turned to
		// 270.
		assertEquals(0, b.add(100, 50, 110, 1, true));		// three bullets, 15 degrees apart
		assertEquals(3, b.iNof);
		assertArrayEquals(new int[] { -15, 0, 15 }, new int[] { b.iAlpha[0], b.iAlpha[1], b.iAlpha[2] });
		b.add(100, 50, 113, 1, true);
		assertArrayEquals(new int[] { 255, 270, 285 }, new int[] { b.iAlpha[3], b.iAlpha[4], b.iAlpha[5] });

		// From (100, 100) the ship lies straight left, which is 270. From (20, 150) it lies
		// straight up, which is 180.
		assertEquals(270, b.iAlpha[b.add(100, 100, 200, 1, true)]);		// aimed left at the ship
		assertEquals(180, b.iAlpha[b.add(20, 150, 200, 1, true)]);		// aimed up at it
		// Index 6 is the first aimed bullet, after the six spread bullets in 0-5.
		assertEquals(3, b.iType[6]);

		int single = b.add(100, 60, 101, 5, true), mid = b.add(100, 60, 104, 5, true), full = b.add(100, 60, 108, 5, true);
		assertTrue(b.bLaser[single]);
		// Types 101, 104 and 108 give lasers of power 5, 10 and 20.
		assertArrayEquals(new int[] { 5, 10, 20 }, new int[] { b.iPower[single], b.iPower[mid], b.iPower[full] });
		assertEquals(50, b.iXSize[single]);		// the cannon laser runs from the cannon to the left edge
		assertEquals(50, b.iFixXPos[single] >> 8);
		assertEquals(88, b.iXSize[full]);		// the E-laser spans the screen
		assertEquals(88, b.iFixXPos[full] >> 8);
		int eye = b.add(100, 60, 1, 5, false);
		// The eye laser ends a quarter of the ship's width left of x = 100.
		assertEquals(100 - (play.I2Ship.dx >> 2), (b.iFixXPos[eye] >> 8) - b.iXSize[eye]);
		assertFalse(b.bLaser[b.add(100, 60, 0, 5, false)]);

		// Starting at y = 5, five steps are enough to carry it off the top.
		int up = b.add(100, 5, 180, 3, 1, true);		// an angled bullet leaving at the top is gone
		for (int i = 0; i < 5; i++) b.run(play.cEnemies);
		assertEquals(-1, b.iType[up]);
	}
}
