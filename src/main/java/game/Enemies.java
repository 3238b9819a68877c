/*
 * Keeps up to 50 enemies in parallel arrays indexed by slot, with positions in fixed point
 * carrying 8 fractional bits, and moves, draws and hit-tests them. addEnemies spawns a group of
 * regular enemies from an entry mask, and run() then drives each one by stepping a small program
 * from iFlyPatternPrograms using a per-slot program counter, speed, radius and counters. Bosses
 * are placed by addBoss with fly pattern 0 and move by hand-coded state machines inside the same
 * run() loop. paint() draws the slots in two depth passes, and runBullet() tests one bullet either
 * against the enemies or against the ship held in Play, creating hit and cash visuals through
 * Visual. A slot is free when its iType is -1, and the live count iNof lets the scans stop early,
 * so slots are freed through kill() or reset().
 */
package game;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * All enemy state lives in the arrays below, one index per slot; for bosses the slot number itself
 * decides the role (body, head, cannon, chain link).
 */
public class Enemies {

	/**
	 * X of the four top and bottom entry lanes; addEnemies picks lanes by mask bit, the lowest bit
	 * of each group giving 35.
	 */
	final private static int[] EntryX = { 35, 70, 105, 140 };
	/**
	 * Y of the four side entry lanes, used for enemies arriving from the right or the left.
	 */
	final private static int[] EntryY = { 40, 81, 122, 163 };

	/**
	 * 256 times the sine of whole degrees 0 to 89 (90 entries, sin8[45] = 181, sin8[89] = 256);
	 * sinfix folds every other angle onto this quarter.
	 */
	private static int[] sin8 = { 0, 4, 8, 13, 17, 22, 26, 31, 35, 40, 44, 48,
			53, 57, 61, 66, 70, 74, 79, 83, 87, 91, 95, 100, 104, 108, 112,
			116, 120, 124, 128, 131, 135, 139, 143, 146, 150, 154, 157, 161,
			164, 167, 171, 174, 177, 181, 184, 187, 190, 193, 196, 198, 201,
			204, 207, 209, 212, 214, 217, 219, 221, 223, 226, 228, 230, 232,
			233, 235, 237, 238, 240, 242, 243, 244, 246, 247, 248, 249, 250,
			251, 252, 252, 253, 254, 254, 255, 255, 255, 255, 256 };

	/**
	 * Enemy sheet count; fly pattern p uses sheet p / 20, so pattern 103 uses sheet 5.
	 */
	private static final int NOFI2 = 10;
	Image2[] I2Enemies = new Image2[NOFI2];
	Bullet cBullets;
	Play cPlay;
	Visual cVisuals;
	/**
	 * Slot capacity; every per-enemy array has this length, and add() scans it for a slot whose
	 * iType is -1.
	 */
	private static final int MAXNOF = 50;
	/**
	 * -1 marks a free slot, 0..9 the sheet of a regular enemy, and 1000, 2000, 3000, 4000 and 5000
	 * the parts of the five boss kinds.
	 */
	int[] iType = new int[MAXNOF];
	/**
	 * Centre position in fixed point, pixels shifted left by FIX, so 35 px is 8960.
	 */
	int[] iFixXPos = new int[MAXNOF];
	int[] iFixYPos = new int[MAXNOF];
	/**
	 * Step applied in the last call, in fixed units; op 17 and the boss falls keep adding it, so
	 * the speed at the end of a curve carries over.
	 */
	int[] iFixDXPos = new int[MAXNOF];
	int[] iFixDYPos = new int[MAXNOF];
	/**
	 * Added to the vertical step by op 17 on each call; set by op 62.
	 */
	int[] iGravity = new int[MAXNOF];
	/**
	 * Counters whose meaning depends on the owner: patterned enemies use iVal1 as the remaining
	 * budget of the current move op, iVal2 for ops 55, 56 and 64, and iVal3 for ops 66 and 67;
	 * bosses use them as timers, directions and animation frames.
	 */
	int[] iVal1 = new int[MAXNOF];
	int[] iVal2 = new int[MAXNOF];
	int[] iVal3 = new int[MAXNOF];
	/**
	 * Boss state-machine value; regular enemies leave it at 0.
	 */
	int[] iState = new int[MAXNOF];
	/**
	 * Start point of a quarter-circle op, saved on its first step; the turtle head reuses these as
	 * the two pixel radii of its ellipse.
	 */
	int[] iValx = new int[MAXNOF];
	int[] iValy = new int[MAXNOF];
	/**
	 * Half extents used for hits. 0 on both axes makes bullets pass through, because bulletDamage
	 * returns false, and stops contact from costing the enemy a life, although the ship can still
	 * touch it.
	 */
	int[] iXSize = new int[MAXNOF];
	int[] iYSize = new int[MAXNOF];
	/**
	 * Hit points; runBullet subtracts the bullet power and kills the enemy at 0 or below.
	 */
	int[] iLife = new int[MAXNOF];
	/**
	 * Index into iFlyPatternPrograms; 0, an empty program, marks a boss part that the hand-coded
	 * branches run instead.
	 */
	int[] iFlyPattern = new int[MAXNOF];
	/**
	 * Next program word to read; it starts at 1 to skip the entry mask.
	 */
	int[] iFlyPatternPC = new int[MAXNOF];
	/**
	 * Move speed in 256ths of NOMSPEED; 256 moves 4 px per call.
	 */
	int[] iFlyPatternSpeed = new int[MAXNOF];
	/**
	 * Quarter-circle radius in 256ths of NOMRADIUS; 256 gives 36 px.
	 */
	int[] iFlyPatternRadius = new int[MAXNOF];
	int[] iFlyPatternProgram = new int[MAXNOF];
	/**
	 * Counts run() calls since the slot was filled; paint() derives the animation frame from it.
	 */
	int[] iFrame = new int[MAXNOF];
	/**
	 * Slot returned by this enemy's last op 53 spawn.
	 */
	int[] iLastCreated = new int[MAXNOF];
	/**
	 * Draw pass: 0 is drawn in paint's first pass, and 1 on top in the second.
	 */
	int[] iZDepth = new int[MAXNOF];
	/**
	 * Drop value; runBullet turns it into a random cash amount when the enemy dies.
	 */
	int[] iCash = new int[MAXNOF];
	/**
	 * Power given to bullets fired by op 60.
	 */
	int[] iBulletPower = new int[MAXNOF];
	/**
	 * Number of occupied slots; the scans in run() and runBullet stop after meeting this many, so
	 * it must match the slots whose iType is not -1.
	 */
	int iNof = 0;
	Random random;

	/**
	 * Budget of one move or quarter-circle op. Each call subtracts the speed and the op repeats
	 * until the budget reaches 0, so it lasts 2304 / speed calls: 9 at speed 256, 14 at 170. A
	 * straight op moves NOMSPEED * speed >> 8 per call, so it covers about 9216 fixed units (36
	 * px) at any speed; at 170 that is 14 steps of 680, about 37 px.
	 */
	private static final int MOVECYCLES = 256 * 9;
	private static final int NOMSPEED = 256 * 4;
	private static final int NOMRADIUS = 36;

	/**
	 * Fractional bits of every position: x >> FIX is the pixel, and a pixel << FIX is the fixed
	 * value.
	 */
	private static final int FIX = 8;
	/**
	 * Entry-mask values: 15 is all four top lanes (bits 0-3), 240 all four right lanes, 3840 all
	 * four bottom lanes, 96 the two middle right lanes and 32 the second right lane.
	 */
	private static final int FROM___UP4 = 15;
	private static final int FROM_DOWN4 = FROM___UP4 * 256;
	private static final int FROMRIGHT4 = FROM___UP4 * 16;
	private static final int FROMRIGHT2 = 96;
	private static final int FROMRIGHT1 = 32;

	/**
	 * Stride of the leg boss's up-and-down bob, which repeats every SPIDERX * 2 = 44 px of x.
	 */
	private static final int SPIDERX = 22;

	/**
	 * Unit steps for eight directions: index 0 is up, then clockwise in 45-degree steps to 7,
	 * up-left. Move ops 0-7 and the roomwalker's eight target points use them.
	 */
	int[] xdir = { 0, 1, 1, 1, 0, -1, -1, -1 };
	int[] ydir = { -1, -1, 0, 1, 1, 1, 0, -1 };

	// First value: bit mask of entry points (4 from the top, 4 from the right,
	// 4 from the bottom, 4 from the left); the rest is the program run by run().
	int[][] iFlyPatternPrograms = new int[][] { new int[0], { 240, 65, 3, 51, 170, 6, 54, -1 },
			{ 96, 51, 256, 6, 12, 11, 6, 54, -1 }, { 32, 51, 330, 6, 8, 15, 6, 54, -1 },
			{ 15, 65, 3, 51, 400, 4, 51, 100, 4, 51, 256, 4, 54, -1 },
			{ 96, 65, 3, 51, 256, 6, 6, 60, 100, 12, 60, 100, 13, 60, 100, 2, 54, -3 },
			{ 240, 65, 4, 51, 200, 5, 8, 15, 12, 11, 54, -4 },
			{ 3840, 65, 3, 51, 400, 0, 51, 100, 0, 51, 256, 0, 54, -1 },
			{ 16, 51, 300, 6, 6, 12, 11, 51, 450, 6, 54, -1 }, { 32, 51, 300, 6, 6, 8, 15, 51, 450, 6, 54, -1 },
			{ 64, 51, 300, 6, 6, 8, 15, 51, 450, 6, 54, -1 }, { 128, 51, 300, 6, 6, 8, 15, 51, 450, 6, 54, -1 },
			{ 0, 65, 4, 8, 51, 550, 4, 55, 5, 56, 60, 101, 55, 5, 56, 4, 63, 3, 60, 101, 62, 50, 51, 50, 0, 17, 60,
					101, 54, -3, 54, -9 }, { 240, 63, -2, 65, 1, 51, 170, 6, 54, -1 },
			{ 240, 63, -1, 65, 2, 51, 170, 6, 54, -1 }, new int[0], new int[0], new int[0], new int[0], new int[0],
			{ 16, 63, 5, 65, 15, 6, 60, 100, 12, 60, 100, 13, 60, 100, 2, 54, -1 },
			{ 32, 63, 5, 65, 15, 6, 60, 100, 8, 60, 100, 9, 60, 100, 2, 54, -1 },
			{ 32, 63, 8, 65, 15, 6, 6, 60, 100, 3, 60, 100, 7, 60, 100, 3, 60, 100, 4, 60, 100, 11, 60, 100, 8, 60,
					100, 1, 60, 100, 7, 54, -1 },
			{ 64, 63, 8, 65, 15, 6, 6, 60, 100, 1, 60, 100, 5, 60, 100, 1, 60, 100, 0, 60, 100, 15, 60, 100, 12, 60,
					100, 3, 60, 100, 5, 54, -1 },
			{ 16, 63, 16, 65, 30, 51, 60, 6, 66, 30, 60, 100, 55, 5, 56, 67, -5, 6, 54, -1 },
			{ 32, 63, 16, 65, 30, 51, 60, 6, 66, 30, 60, 100, 55, 5, 56, 67, -5, 6, 54, -1 },
			{ 64, 63, 16, 65, 30, 51, 60, 6, 66, 30, 60, 100, 55, 5, 56, 67, -5, 6, 54, -1 },
			{ 128, 63, 16, 65, 30, 51, 60, 6, 66, 30, 60, 100, 55, 5, 56, 67, -5, 6, 54, -1 },
			{ 4096, 63, 19, 65, 20, 2, 2, 2, 10, 4, 4, 11, 6, 6, 6, 6, 6, 54, -1 },
			{ 32768, 63, 19, 65, 20, 2, 2, 2, 14, 0, 0, 15, 6, 6, 6, 6, 6, 54, -1 }, new int[0], new int[0],
			new int[0], new int[0], new int[0], new int[0], new int[0], new int[0], new int[0], new int[0],
			{ 16, 63, 20, 65, 50, 51, 550, 6, 54, -1 }, { 16, 63, 20, 65, 50, 51, 550, 6, 5, 6, 54, -1 },
			{ 32, 63, 20, 65, 50, 51, 550, 6, 7, 6, 54, -1 }, { 32, 63, 20, 65, 50, 51, 550, 6, 5, 6, 54, -1 },
			{ 64, 63, 20, 65, 50, 51, 550, 6, 7, 6, 54, -1 }, { 64, 63, 20, 65, 50, 51, 550, 6, 5, 6, 54, -1 },
			{ 128, 63, 20, 65, 50, 51, 550, 6, 7, 6, 54, -1 }, { 128, 63, 20, 65, 50, 51, 550, 6, 54, -1 },
			{ 64, 63, 12, 65, 40, 51, 500, 6, 53, 100, 6, 53, 100, 6, 54, -1 },
			{ 128, 63, 12, 65, 40, 51, 500, 6, 53, 101, 6, 53, 101, 6, 54, -1 },
			{ 32, 63, 12, 65, 40, 51, 500, 6, 53, 101, 6, 53, 101, 6, 54, -1 },
			{ 64, 63, 60, 65, 100, 51, 450, 52, 130, 6, 55, 5, 53, 101, 15, 60, 107, 12, 13, 14, 60, 107, 60, 107,
					64, -12, 6, 54, -1 }, new int[0], new int[0], new int[0], new int[0], new int[0], new int[0], new int[0],
			new int[0], { 2048, 63, 30, 65, 300, 51, 500, 0, 0, 15, 12, 13, 14, 15, 6, 12, 13, 2, 14, 0, 54, -7 },
			{ 2048, 63, 20, 65, 200, 51, 500, 0, 15, 12, 13, 14, 15, 6, 12, 13, 2, 14, 0, 54, -7 },
			{ 4096, 63, 5, 65, 20, 51, 50, 2, 54, -1 }, { 8192, 63, 5, 65, 20, 51, 50, 2, 54, -1 },
			{ 16384, 63, 5, 65, 20, 51, 50, 2, 54, -1 }, { 32768, 63, 5, 65, 20, 51, 50, 2, 54, -1 }, new int[0],
			new int[0], new int[0], new int[0], new int[0], new int[0], new int[0], new int[0], new int[0],
			new int[0], new int[0], new int[0], new int[0], new int[0], { 48, 65, 4, 51, 700, 6, 54, -1 },
			{ 192, 65, 4, 51, 700, 6, 54, -1 }, { 80, 65, 4, 51, 700, 6, 54, -1 }, { 160, 65, 4, 51, 700, 6, 54, -1 },
			{ 128, 65, 10, 63, 3, 6, 8, 53, 100, 0, 54, -1 }, { 2048, 65, 10, 0, 55, 6, 53, 86, 0, 64, -3, 0, 54, -1 },
			{ 16, 65, 0, 51, 700, 6, 54, -1 }, new int[0], new int[0], new int[0], new int[0], new int[0], new int[0],
			new int[0], new int[0], new int[0], new int[0], new int[0], new int[0], new int[0],
			{ 0, 65, 10, 62, 50, 0, 17, 17, 60, 102, 17, 54, -3 },
			{ 0, 65, 35, 63, 6, 62, 50, 0, 17, 17, 60, 105, 17, 54, -3 },
			{ 0, 65, 50, 63, 6, 62, 50, 0, 17, 17, 60, 105, 17, 54, -3 },
			{ 0, 65, 80, 51, 10, 55, 20, 6, 51, 60, 6, 51, 120, 6, 51, 256, 6, 54, -1 }, new int[0], new int[0],
			new int[0], new int[0], new int[0], new int[0], new int[0], new int[0], new int[0], new int[0],
			new int[0], new int[0], new int[0], new int[0], new int[0], new int[0],
			{ 16, 63, 30, 65, 50, 51, 100, 55, 3, 6, 6, 53, 103, 64, -4, 51, 220, 15, 6, 54, -1 },
			{ 32, 63, 30, 65, 50, 51, 100, 55, 3, 6, 6, 53, 103, 64, -4, 51, 220, 8, 0, 54, -1 },
			{ 64, 63, 30, 65, 50, 51, 100, 55, 3, 6, 6, 53, 103, 64, -4, 51, 220, 12, 4, 54, -1 },
			{ 128, 63, 30, 65, 50, 51, 100, 55, 3, 6, 6, 53, 103, 64, -4, 51, 220, 11, 6, 54, -1 },
			{ 2, 63, 30, 65, 50, 51, 200, 55, 3, 4, 4, 4, 53, 103, 64, -3, 4, 54, -1 },
			{ 4, 63, 30, 65, 50, 51, 200, 55, 3, 4, 4, 4, 53, 103, 64, -3, 4, 54, -1 },
			{ 8, 63, 30, 65, 50, 51, 200, 55, 3, 4, 4, 4, 53, 103, 64, -3, 4, 54, -1 },
			{ 32, 63, 20, 65, 40, 51, 300, 6, 53, 103, 6, 53, 103, 12, 13, 53, 103, 2, 53, 103, 52, 128, 14, 15, 6,
					54, -1 }, new int[0], new int[0], new int[0], new int[0], new int[0], new int[0], new int[0], new int[0],
			new int[0], new int[0], new int[0], new int[0],
			{ 16, 65, 50, 63, 40, 51, 750, 6, 12, 55, 20, 60, 106, 64, -2, 2, 55, 20, 60, 108, 64, -2, 2, 6, 54, -1 },
			{ 32, 65, 50, 63, 40, 51, 750, 6, 12, 55, 20, 60, 106, 64, -2, 2, 55, 20, 60, 108, 64, -2, 2, 6, 54, -1 },
			{ 64, 65, 50, 63, 40, 51, 750, 6, 12, 55, 20, 60, 106, 64, -2, 2, 55, 20, 60, 108, 64, -2, 2, 6, 54, -1 },
			{ 128, 65, 50, 63, 40, 51, 750, 6, 12, 55, 20, 60, 106, 64, -2, 2, 55, 20, 60, 108, 64, -2, 2, 6, 54, -1 },
			{ 2048, 65, 40, 63, 30, 51, 550, 62, -50, 51, 50, 0, 17, 60, 106, 54, -3, 54, -9 },
			{ 256, 65, 40, 63, 30, 51, 550, 62, -50, 51, 50, 0, 17, 60, 107, 54, -3, 54, -9 },
			{ 2048, 65, 40, 63, 30, 51, 550, 62, -50, 51, 50, 0, 17, 60, 107, 54, -3, 54, -9 },
			{ 256, 65, 40, 63, 30, 51, 550, 62, -50, 51, 50, 0, 17, 60, 106, 54, -3, 54, -9 },
			{ 15, 65, 40, 63, 30, 51, 400, 4, 51, 150, 4, 51, 256, 4, 4, 60, 105, 54, -2 },
			{ 3840, 65, 40, 63, 30, 51, 400, 0, 51, 150, 0, 51, 256, 0, 0, 60, 108, 54, -2 }, new int[0], new int[0],
			new int[0], new int[0], new int[0], new int[0], new int[0], new int[0], new int[0], new int[0],
			{ 16, 63, 40, 65, 70, 51, 400, 6, 66, 3, 60, 113, 55, 10, 56, 67, -7, 6, 6, 5, 6, 54, -1 },
			{ 32, 63, 40, 65, 70, 51, 400, 6, 66, 3, 60, 113, 55, 10, 56, 67, -7, 6, 6, 5, 6, 54, -1 },
			{ 64, 63, 40, 65, 70, 51, 400, 6, 66, 3, 60, 113, 55, 10, 56, 67, -7, 6, 6, 7, 6, 54, -1 },
			{ 128, 63, 40, 65, 70, 51, 400, 6, 66, 3, 60, 113, 55, 10, 56, 67, -7, 6, 6, 7, 6, 54, -1 },
			{ 16, 63, 40, 65, 70, 51, 400, 6, 60, 113, 12, 60, 113, 4, 60, 113, 13, 2, 54, -1 },
			{ 128, 63, 40, 65, 70, 51, 400, 6, 60, 113, 8, 60, 113, 0, 60, 113, 9, 2, 54, -1 },
			{ 4096, 63, 40, 65, 70, 51, 256, 2, 60, 113, 54, -3 },
			{ 8192, 63, 40, 65, 70, 51, 256, 2, 60, 113, 54, -3 },
			{ 16384, 63, 40, 65, 70, 51, 256, 2, 60, 113, 54, -3 },
			{ 32768, 63, 40, 65, 70, 51, 256, 2, 60, 113, 54, -3 },
			{ 8, 63, 40, 65, 70, 51, 300, 4, 60, 112, 4, 60, 113, 4, 60, 110, 4, 54, -1 },
			{ 2048, 63, 40, 65, 70, 51, 300, 0, 60, 110, 0, 60, 113, 0, 60, 112, 0, 54, -1 },
			{ 4096, 63, 50, 65, 70, 51, 256, 55, 3, 2, 60, 113, 64, -3, 52, 100, 10, 60, 113, 11, 60, 113, 6, 60,
					113, 54, -3 },
			{ 8192, 63, 50, 65, 70, 51, 256, 55, 3, 2, 60, 113, 64, -3, 52, 100, 10, 60, 113, 11, 60, 113, 6, 60,
					113, 54, -3 },
			{ 16384, 63, 50, 65, 70, 51, 256, 55, 3, 2, 60, 113, 64, -3, 52, 100, 14, 60, 113, 15, 60, 113, 6, 60,
					113, 54, -3 },
			{ 32768, 63, 50, 65, 70, 51, 256, 55, 3, 2, 60, 113, 64, -3, 52, 100, 14, 60, 113, 15, 60, 113, 6, 60,
					113, 54, -3 }, new int[0], new int[0], new int[0], new int[0],
			{ 0, 63, 50, 65, 100, 51, 80, 68, 3, 60, 200, 6, 54, -3 },
			{ 0, 63, 50, 65, 100, 55, 10, 56, 51, 80, 68, 3, 60, 200, 6, 54, -3 },
			{ 0, 63, 50, 65, 100, 51, 80, 68, 15, 60, 200, 6, 54, -3 },
			{ 0, 63, 50, 65, 100, 55, 10, 56, 51, 80, 68, 15, 60, 200, 6, 54, -3 }, new int[0], new int[0],
			new int[0], new int[0], new int[0], new int[0], new int[0], new int[0], new int[0], new int[0],
			new int[0], new int[0], new int[0], new int[0], new int[0], new int[0] };

	/**
	 * Boss image slots. iBossLoaded names the boss kind whose images fill I2Boss, so addBoss skips
	 * reloading when the same kind returns; -1 forces a reload.
	 */
	final private static int BOSSNOF = 11;
	Image2[] I2Boss = new Image2[BOSSNOF];
	int iBossLoaded = -1;

	/**
	 * Builds the ten sheets, the two numbers giving the frame grid that is read back as px and py.
	 * It then calls reset(true, true). Java zero-fills iType, so until that call every slot looks
	 * like a live enemy of sheet 0; the reset marks all 50 slots free, puts iNof back to 0 and
	 * calls deLoad on the sheets, and add() and addEnemies call load() before a sheet is used.
	 */
	public Enemies(Random random, Visual cVisuals, Bullet cBullets, Play cPlay) {
		this.cVisuals = cVisuals;
		this.random = random;
		this.cBullets = cBullets;
		this.cPlay = cPlay;
		for (int i = 0; i < NOFI2; ++i) {
			I2Enemies[i] = null;
		}
		I2Enemies[0] = new Image2("/gfx/e0.png", 3, 2, false, false);
		I2Enemies[1] = new Image2("/gfx/e1.png", 1, 5, false, false);
		I2Enemies[2] = new Image2("/gfx/e2.png", 1, 5, false, false);
		I2Enemies[3] = new Image2("/gfx/e3.png", 1, 5, false, false);
		I2Enemies[4] = new Image2("/gfx/e4.png", 3, 1, false, false);
		I2Enemies[5] = new Image2("/gfx/e5.png", 4, 1, false, false);
		I2Enemies[6] = new Image2("/gfx/e6.png", 3, 1, false, false);
		I2Enemies[7] = new Image2("/gfx/e7.png", 3, 1, false, false);
		I2Enemies[8] = new Image2("/gfx/e8.png", 3, 1, false, false);
		I2Enemies[9] = new Image2("/gfx/canon.png", 1, 1, false, false);
		reset(true, true);
	}

	/**
	 * Claims the first free slot for an enemy of sheet flypattern / 20 at pixel (x, y). It resets
	 * the slot's counters and program: PC 1, speed 256 (4 px per call), radius 256 (36 px), life
	 * 3, cash 2 and bullet power 1. It takes half the sheet's frame size as the hit box and
	 * returns the slot, or 0 when all 50 are in use.
	 */
	private int add(int x, int y, int flypattern) {
		final int type = flypattern / 20;
		for (int i = 0; i < MAXNOF; ++i) { // Afzonderlijke objecten
			if (iType[i] == -1) {
				iFixXPos[i] = x << FIX;
				iFixYPos[i] = y << FIX;
				iFixDXPos[i] = 0;
				iFixDYPos[i] = 0;
				iGravity[i] = 0;
				iType[i] = type;
				iVal1[i] = 0;
				iVal2[i] = 0;
				iVal3[i] = 0;
				iState[i] = 0;
				iLife[i] = 1;
				iFrame[i] = 0;
				iZDepth[i] = 0;
				iCash[i] = 2;
				iBulletPower[i] = 1;
				iLife[i] = 3;
				iFlyPattern[i] = flypattern;
				iFlyPatternPC[i] = 1;
				iFlyPatternSpeed[i] = NOMSPEED / 4;
				iFlyPatternRadius[i] = 256;
				// A full budget is also what the quarter-circle ops test to recognise their first
				// step.
				iVal1[i] = MOVECYCLES;
				// The sheet must be loaded before its dx and dy are read for the hit box.
				I2Enemies[type].load();
				iXSize[i] = I2Enemies[type].dx / 2;
				iYSize[i] = I2Enemies[type].dy / 2;
				iNof++;
				return i;
			}
		}
		return 0;
	}

	/**
	 * Quarter-circle table indexed by op - 8. (irdx, irdy) is the unit vector from the circle
	 * centre to the start point, irastart is its angle, and irda is the turn direction; x uses sin
	 * and y uses cos, so 0 degrees points down and 90 points right. Op 8 puts the centre one
	 * radius above the start and turns negative, so the enemy swings from heading left to heading
	 * up and ends one radius left and one radius up.
	 */
	int[] irdx = { 0, -1, 0, 1, 0, -1, 0, 1 };
	int[] irdy = { 1, 0, -1, 0, -1, 0, 1, 0 };
	int[] irastart = { 0, 270, 180, 90, 180, 270, 0, 90 };
	int[] irda = { -1, -1, -1, -1, 1, 1, 1, 1 };

	/**
	 * Replaces the regular enemies with boss i (0 to 4), writing its parts directly into the low
	 * slots and setting iNof by hand. reset(false, true) frees only regular enemies and keeps
	 * I2Boss, so an unchanged iBossLoaded skips reloading the images. Any i outside 0..4 sets up
	 * nothing.
	 */
	public void addBoss(int i) {
		reset(false, true);
		// Slot 0's counters drive the boss timers in run(), so they start at 0 unless the case
		// below sets them.
		iVal1[0] = 0;
		iVal2[0] = 0;
		iVal3[0] = 0;
		switch (i) {
		case 0: { // Roomwalkers
			iNof = 9;
			for (int bi = 0; bi < iNof; ++bi) {
				iType[bi] = 1000;
				// Later parts carry more cash: 15 for slot 0 up to 135 for slot 8.
				iCash[bi] = 15 + 15 * bi;
				if (iBossLoaded != 1000)
					I2Boss[bi] = new Image2("/gfx/Boss_A_0" + (bi + 1) + ".png",
							1, 1, true, false);
				// Every part starts hittable at half its image size; the body and parts 7 and 8
				// are then made untouchable until run() exposes 7 and 8.
				setBossSize(bi, bi,1);
				iLife[bi] = 66;
				iFlyPattern[bi] = 0;
			}
			iBossLoaded = 1000;
			setBossSize(0,0,0);
			setBossSize(7,0,0);
			setBossSize(8,0,0);
			iLife[0] = 100000; // Main body cannot be killed
			iState[0] = 0;
			// Starts just past the right edge; SCREENHEIGHT << (FIX - 1) is half the height in
			// fixed point, 102 px on the default 204.
			iFixXPos[0] = (SCREENWIDTH + I2Boss[0].dx / 2) << FIX;
			iFixYPos[0] = SCREENHEIGHT << (FIX - 1);
			break;
		}
		case 1: { // Leg Boss
			iNof = 1;
			iType[0] = 2000;
			if (iBossLoaded != 2000) {
				I2Boss[0] = new Image2("/gfx/Boss_B_03.png", 1, 1, true, false);
				I2Boss[1] = new Image2("/gfx/Boss_B_05.png", 2, 1, true, false);
				iBossLoaded = 2000;
			}
			// The hit box is 3/8 of the body image per axis.
			iXSize[0] = I2Boss[0].dx * 3 / 8;
			iYSize[0] = I2Boss[0].dy * 3 / 8;
			iLife[0] = 8 * 20;
			iFlyPattern[0] = 0;
			iCash[0] = 100;
			// State 1 walks left, so the boss enters from the right along the floor.
			iState[0] = 1;
			iFixXPos[0] = (SCREENWIDTH + I2Boss[0].dx / 2) << FIX;
			iFixYPos[0] = (SCREENHEIGHT - I2Boss[0].dy / 2) << FIX;
			break;
		}
		case 2: // Auto boss
			iNof = 2;
			iType[0] = 3000;
			iType[1] = 3000;
			if (iBossLoaded != 3000) {
				I2Boss[0] = new Image2("/gfx/Boss_C_01.png", 1, 1, true, false);
				I2Boss[1] = new Image2("/gfx/Boss_C_02.png", 1, 5, true, false);
				iBossLoaded = 3000;
			}
			setBossSize(0,0,0);
			iLife[0] = 100000; // Main body cannot be destroyed
			iLife[1] = 8 * 15; // Canon
			iXSize[1] = 0;
			iYSize[1] = 0; // Canon cannot be touched
			iFlyPattern[0] = 0;
			iFlyPattern[1] = 0;
			iCash[0] = 100;
			iCash[1] = 100;
			iState[0] = 1;
			iFixXPos[0] = (SCREENWIDTH - I2Boss[0].dx / 2) << FIX;
			// -dy << (FIX - 1) is minus half the body height, so the body starts just above the
			// top edge and, with direction 1 below, moves down into view.
			iFixYPos[0] = -I2Boss[0].dy << (FIX - 1);

			iState[0] = 0; // Moving up
			iVal1[0] = I2Boss[0].dy + 1; // Top postion
			iVal2[0] = 1; // Direction
			iVal3[1] = 0; // Barrel bend
			break;

		case 3: { // Turtle boss
			iNof = 9;
			// co is the frame count of the first sheet only: the back has 3 frames, which paint()
			// picks through iVal2[1], while later sheets get 1.
			int co = 3;
			for (int i2 = 0; i2 < iNof; ++i2) {
				iType[i2] = 4000;
				if (iBossLoaded != 4000) {
					I2Boss[i2] = new Image2("/gfx/Boss_D_0" + (i2 + 1) + ".png",
							1, co, true, false);
					co = 1;
				}
				iFlyPattern[i2] = 0;
				// Parts start untouchable (factor 0). Only the jaws in slots 5 and 6 get a hit box
				// and 100 life here, and run() exposes the next part inward as each one dies.
				setBossSize(i2, i2,0);
				iCash[i2] = 100;
				iLife[i2] = 10000;
				iState[i2] = 0;
			}
			iBossLoaded = 4000;
			iLife[5] = 100;
			iLife[6] = 100; // Jaws
			setBossSize(5,5,1);
			setBossSize(6,6,1);
			// Body and head share a start point beyond the right edge; run() moves the head and
			// places every other part from it.
			iFixXPos[0] = (SCREENWIDTH + I2Boss[1].dx / 2) << FIX;
			iFixYPos[0] = SCREENHEIGHT << (FIX - 1); // Body
			iFixXPos[1] = (SCREENWIDTH + I2Boss[1].dx / 2) << FIX;
			iFixYPos[1] = SCREENHEIGHT << (FIX - 1); // Head
			break;
		}
		case 4: { // 9 heads of Medusa
			iNof = 9;
			// Five images serve nine slots: paint() maps slot 0, slot 1, slot 2, the chain links
			// and the last link to images 3, 0, 4, 2 and 1.
			if (iBossLoaded != 5000) {
				I2Boss[0] = new Image2("/gfx/Boss_E_01.png", 1, 1, true, false);
				I2Boss[1] = new Image2("/gfx/Boss_E_02.png", 1, 1, true, false);
				I2Boss[2] = new Image2("/gfx/Boss_E_03.png", 1, 1, true, false);
				I2Boss[3] = new Image2("/gfx/Boss_A_08.png", 1, 1, true, false);
				I2Boss[4] = new Image2("/gfx/Boss_A_09.png", 1, 1, true, false);
			}
			iBossLoaded = 5000;
			for (int i2 = 0; i2 < iNof; ++i2) {
				iType[i2] = 5000;
				iFlyPattern[i2] = 0;
				// Every segment takes its size from image 1 with factor 0, so none can be hit
				// until run() exposes the last link of the chain.
				setBossSize(i2,1,0);
				iCash[i2] = 15;
				iLife[i2] = 10000;
				iFixXPos[i2] = (SCREENWIDTH + I2Boss[1].dx / 2) << FIX;
				// (SCREENHEIGHT + dy) << (FIX - 1) is (height + dy) / 2 pixels, half an image
				// below the centre line.
				iFixYPos[i2] = (SCREENHEIGHT + I2Boss[0].dy) << (FIX - 1);
			}
			// iVal3[3] is the link spacing in pixels, which grows and shrinks while slot 3 opens
			// and closes.
			iVal3[3] = 0;
			iState[3] = 0;
			break;
		}
		}
	}

	/**
	 * Spawns the group for pattern flypattern. Word 0 of its program is a mask of entry lanes,
	 * read four bits at a time in the order top, right, bottom, left, with one enemy per set bit.
	 * For example, mask 96 has bits 5 and 6 set, so two enemies start just past the right edge at
	 * y 81 and 122.
	 */
	public void addEnemies(int flypattern) {
		int i = iFlyPatternPrograms[flypattern][0];
		int type = flypattern / 20;
		I2Enemies[type].load();
		// The cannon sheet (9) ignores the mask and places a single enemy at the bottom right,
		// just past the edge and resting on the floor.
		if (type == 9) {
			add(SCREENWIDTH + I2Enemies[type].dx / 2, SCREENHEIGHT
					- I2Enemies[9].dy / 2, flypattern);
			return;
		}
		// Top arrivals start above the screen at staggered heights: the first four half-widths up,
		// each next one half a width lower, so moving in step keeps them spaced.
		int d = -(I2Enemies[type].dx / 2) * 4;
		for (int j = 0; j < 4; ++j) {
			if ((i & 1) == 1) {
				add(EntryX[j], d, flypattern);
				d += I2Enemies[type].dx / 2;
			}
			i >>= 1;
		}
		for (int j = 0; j < 4; ++j) {
			if ((i & 1) == 1) {
				add(SCREENWIDTH + I2Enemies[type].dx / 2, EntryY[j], flypattern);
			}
			i >>= 1;
		}
		// Bottom arrivals mirror this below the screen, the first one furthest down.
		d = SCREENHEIGHT + I2Enemies[type].dx / 2 * 4;
		for (int j = 0; j < 4; ++j) {
			if ((i & 1) == 1) {
				add(EntryX[j], d, flypattern);
				d -= I2Enemies[type].dx / 2;
			}
			i >>= 1;
		}
		for (int j = 0; j < 4; ++j) {
			if ((i & 1) == 1) {
				add(-(I2Enemies[type].dx / 2), EntryY[j], flypattern);
			}
			i >>= 1;
		}
	}

	// Angle in degrees, found by a binary search on the cotangent.
	public static int atan2(int y, int x) {
		if (y == 0 && x == 0)
			return 0;
		// Folds every quadrant onto 0 < x <= y, with angles measured from the +y axis toward +x:
		// atan2(1, 0) is 0, atan2(0, 1) is 90, atan2(-1, 0) is 180 and atan2(0, -1) is 270.
		if (x < 0)
			return 360 - atan2(y, -x);
		if (y < 0)
			return 180 - atan2(-y, x);
		if (x > y)
			return 90 - atan2(x, y);
		if (x == 0)
			return 0;
		// Searches for a, about 0..45, with cot a = y / x in 8.8 fixed point; steps of 12, 6, 3,
		// 1, 1, 1 around 23 reach -1..47. For atan2(1, 1) the ratio is 256; cot 23 = 596, so a
		// climbs to 35, 41, 44 and 45; cot 45 = 250 < 256 sends it back to 44, and the last step
		// returns 45.
		int a = 23;
		int ratio = (y << 8) / x;
		int dir = 1;
		int step = 12;
		for (int n = 0; n < 6; ++n) {
			int cos = cosfix(a);
			int sin = sinfix(a);
			int cot;
			// sin is 0 at a = 0 and a = -1; the large fixed cotangent then always pushes a upward.
			if (sin == 0)
				cot = 65280;
			else
				cot = (cos << 8) / sin;
			if (cot < ratio)
				dir = -1;
			else
				dir = 1;
			a += dir * step;
			step >>= 1;
			if (step == 0)
				step = 1;
		}
		return a;
	}

	/**
	 * Tests whether object 1, at (x1, y1) with size (xs1, ys1), overlaps object 2. Size 0 on both
	 * axes for object 1 never hits. The circle test compares the squared distance with sx*sx +
	 * sy*sy of the summed sizes: for sums of 10 on each axis it hits within about 14 px. The box
	 * test uses half of object 1's size and all of object 2's.
	 */
	public boolean bulletDamage(int x1, int y1, int xs1, int ys1, int x2,
			int y2, int xs2, int ys2, boolean circle) {
		if (xs1 == 0 && ys1 == 0) {
			return false;
		} else {
			if (circle) {
				int dx = x1 - x2;
				int dy = y1 - y2;
				int sx = xs1 + xs2, sy = ys1 + ys2;
				if (dx * dx + dy * dy <= sx * sx + sy * sy) {
					return true;
				} else {
					return false;
				}
			} else {
				if (x2 - xs2 < x1 + xs1 / 2 && x2 + xs2 > x1 - xs1 / 2
						&& y2 - ys2 < y1 + ys1 / 2 && y2 + ys2 > y1 - ys1 / 2) {
					return true;
				} else {
					return false;
				}
			}
		}
	}

	/**
	 * x1 and y1 are fixed point while the sizes are pixels. Contact means the pixel distance on
	 * each axis is below half the summed sizes, so an enemy of size 10 and a ship of size 20 touch
	 * while their centres are under 15 px apart on both axes.
	 */
	public boolean checkShipContact(int x1, int y1, int xs1, int ys1) {
		if ((Math.abs(x1 - cPlay.iFixXPos) >> FIX) - ((xs1 + cPlay.iShipXSize) >> 1) < 0
				&& (Math.abs(y1 - cPlay.iFixYPos) >> FIX) - ((ys1 + cPlay.iShipYSize)
						>> 1) < 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Cosine times 256, as the sine shifted by 90 degrees; cosfix(0) = sinfix(90) = 256.
	 */
	public static int cosfix(int a) {
		return sinfix(90 + a);
	}

	/**
	 * Draws one leg of the leg boss from the hip (x1, y1) for a gait phase of 0..255, with w being
	 * half the body width. In phase 0..127 the foot stands on the floor and slides from w/2 right
	 * of the hip to w/2 left of it. In 128..255 it swings back to the right along a half arc up to
	 * 3/4 w high. With w = 40, phase 64 puts the foot under the hip on the floor, and phase 192
	 * puts it under the hip 30 px up.
	 */
	private void drawleg(Graphics g, int x1, int y1, int leg, boolean front) {
		int x2, y2, x3, y3;
		int w = I2Boss[0].dx / 2;
		if (leg < 128) {
			y3 = SCREENHEIGHT;
			x3 = x1 + (w >> 1) - w * leg / 128;
		} else {
			leg -= 128;
			int a = leg * 180 / 128;
			x3 = x1 - (cosfix(a) * (w >> 1) >> 8);
			y3 = SCREENHEIGHT - (sinfix(a) * w * 3 >> 10);
		}
		// The knee sits two thirds of the way to the foot and h above it, h being 3/4 of the body
		// height.
		int h = I2Boss[0].dy * 3 / 4;
		x2 = x1 + (x3 - x1) * 2 / 3;
		y2 = y3 - h;
		if (y2 - y1 > h >> 1) {
			// Knee would be too low: fold the leg up
			int d = y2 - y1;
			// The knee is reflected about the limit y1 + h/2, so d below becomes d above. The foot
			// then follows to h below the knee and moves d/8 further out, so a leg that would
			// stretch too far bends instead.
			d -= h >> 1;
			y2 = y1 + (h >> 1) - d;
			y3 = y2 + h;
			if (x3 < x2) {
				x3 -= d >> 3;
			} else {
				x3 += d >> 3;
			}
		}
		int j;
		if (front) {
			j = 1;
		} else {
			j = 0;
		}
		g.setClip(0, 0, SCREENWIDTH, SCREENHEIGHT);
		drawline(g, x1, y1, x2, y2, false, front);
		g.setClip(0, 0, SCREENWIDTH, SCREENHEIGHT);
		// The thigh is drawn first, then the shin tapering to the foot, then the knee sprite over
		// both (frame 1 for front legs, 0 for back legs).
		drawline(g, x2, y2, x3, y3, true, front);
		I2Boss[1].drawCentered(g, x2, y2, j);
	}

	/**
	 * Draws a shaded limb as a fan of lines: colour c in the centre, c + 1 one pixel out, c + 2
	 * two pixels out, and a black outline e pixels out, where e is 3 on screens 176 wide or more
	 * and 2 otherwise. Front legs use legcol triples 0-2, and back legs the darker 2-4.
	 */
	private void drawline(Graphics g, int xs, int ys, int xe, int ye,
			boolean points, boolean front) {
		int e = 2;
		if (SCREENWIDTH >= 176)
			e = 3;
		int c = 0;
		if (!front)
			c = 2;
		// Width at the end point; the start point gets the rest
		int j = 1;
		if (points)
			j = 0;
		// Only one end is widened: with points the offsets apply at the start and the lines meet
		// at the end (the foot); without points the start is the meeting point (the hip).
		int k = 1 - j;
		setcol(g, c + 1);
		g.drawLine(xs - k, ys, xe - j, ye);
		g.drawLine(xs + k, ys, xe + j, ye);
		setcol(g, c + 2);
		g.drawLine(xs - 2 * k, ys, xe - 2 * j, ye);
		g.drawLine(xs + 2 * k, ys, xe + 2 * j, ye);
		setcol(g, c);
		g.drawLine(xs, ys, xe, ye);
		g.setColor(0, 0, 0);
		g.drawLine(xs - e * k, ys, xe - e * j, ye);
		g.drawLine(xs + e * k, ys, xe + e * j, ye);
	}

	/**
	 * Frees slot j and lowers iNof; a slot that is already free returns at once, so a second kill
	 * does not count twice. Pattern 103 bursts into 10 bullets 20 degrees apart from a random
	 * start angle, and the leg boss leaves 12 pairs of visuals on a ring.
	 */
	void kill(int j) {
		if (iType[j] == -1)
			return;
		if (iFlyPattern[j] == 103) {
			int r = Math.abs(random.nextInt() % 360);
			for (int i = 0; i < 10; ++i) {
				cBullets.add(iFixXPos[j] >> FIX, iFixYPos[j] >> FIX, r, 2, 3, true);
				r = (r + 20) % 360;
			}
		}
		if (iType[j] == 2000) {
			int x = iFixXPos[j] >> FIX;
			int y = iFixYPos[j] >> FIX;
			int r = SCREENWIDTH >> 3;
			for (int i = 0; i < 360; i += 30) {
				// nextInt() % 10 can be negative, so s lies in 11..29; s + 1 + 1000 and s + 10000
				// are the same visual pair that runBullet uses for a cash drop of s.
				int s = 20 + random.nextInt() % 10;
				int rr = r;
				// rr adds up to r * 255 / 256 at random, so the ring spreads between SCREENWIDTH /
				// 8 and about twice that.
				rr += r * Math.abs(random.nextInt() % 256) >> 8;
				cVisuals.newVisual(x + (sinfix(i) * rr >> 8),
						y + (cosfix(i) * rr >> 8), s + 1 + 1000);
				cVisuals.newVisual(x + (sinfix(i) * rr >> 8),
						y + (cosfix(i) * rr >> 8), s + 10000);
			}
		}
		iType[j] = -1;
		--iNof;
	}

	/**
	 * Draws every occupied slot in two passes, iZDepth 0 then 1, so depth-1 slots cover the rest.
	 * Regular enemies draw a sheet frame, while boss parts draw I2Boss images chosen by kind and
	 * slot.
	 */
	public void paint(Graphics g) {
		++frames;
		for (int draw = 0; draw <= 1; ++draw) {
			// Counts down the regular enemies left to draw; boss slots do not lower it, so with a
			// boss present the scan covers all 50 slots.
			int no = 0;
			no = iNof;
			for (int i = 0; i < MAXNOF; ++i) {
				if (iType[i] == -1)
					continue;
				if (iFlyPattern[i] != 0) {
					if (iZDepth[i] == draw) {
						// Frame choice: half the age for sheets 0-3, a quarter of it for sheet 5,
						// and for the other sheets from 4 up a value from the product of the pixel
						// x and y scaled by the frame count, so on the default screen 3 frames
						// give 0 near the top left and 2 near the bottom right. The modulo keeps
						// the frame within px * py.
						int f = iFrame[i] / 2;
						if (iType[i] >= 4) {
							if (iType[i] == 5) {
								f = iFrame[i] / 4;
							} else
								f = I2Enemies[iType[i]].px
										* I2Enemies[iType[i]].py
										* (iFixXPos[i] >> FIX)
										* (iFixYPos[i] >> FIX) / SCREENWIDTH
										/ SCREENHEIGHT;
						}
						I2Enemies[iType[i]].drawCentered(g, iFixXPos[i] >> FIX,
								iFixYPos[i] >> FIX, f
										% (I2Enemies[iType[i]].px * I2Enemies[iType[i]].py));
					}
					if (--no == 0)
						break;
				} else {
					if (iZDepth[i] != draw)
						continue;

					if (iType[i] == 1000) { // Roomwalker
						I2Boss[i].drawCentered(g, iFixXPos[i] >> FIX,
								iFixYPos[i] >> FIX);
					}
					// The leg boss has one slot, so slot 0's position is the hip. Leg 0's phase
					// follows x modulo the body width (x = dx / 2 gives 128), and d2 offsets the
					// six legs. The three back legs are drawn before the body and the three front
					// legs after it.
					if (iType[i] == 2000) { // Red Boss
						int of = 0;
						int x1 = iFixXPos[0] >> FIX;
						int y1 = iFixYPos[0] >> FIX;
						of = (x1 % I2Boss[0].dx << 8) / I2Boss[0].dx;
						int d2[] = { 0, 40, 93, 128, 162, 220 };
						drawleg(g, x1, y1, (of + d2[0]) % 256, false);
						drawleg(g, x1, y1, (of + d2[2]) % 256, false);
						drawleg(g, x1, y1, (of + d2[4]) % 256, false);
						I2Boss[0].draw(g, x1 - I2Boss[0].dx / 2, y1 - I2Boss[0].dy / 2);
						drawleg(g, x1, y1, (of + d2[1]) % 256, true);
						drawleg(g, x1, y1, (of + d2[3]) % 256, true);
						drawleg(g, x1, y1, (of + d2[5]) % 256, true);
					}
					if (iType[i] == 3000) { // Auto Boss
						if (i == 0) {
							I2Boss[i].drawCentered(g, iFixXPos[i] >> FIX,
									iFixYPos[i] >> FIX);
						} else {
							// The cannon's frame is its bend, iVal3[1], in 8.8 fixed point.
							I2Boss[i].drawCentered(g, iFixXPos[i] >> FIX,
									iFixYPos[i] >> FIX, iVal3[1] >> 8);
						}
					}
					if (iType[i] == 4000) { // Turtle
						if (i == 0) { // Back
							// The back's frame is iVal2[1], which run() moves between 0 and the
							// back sheet's last frame.
							I2Boss[i].drawCentered(g, iFixXPos[i] >> FIX,
									iFixYPos[i] >> FIX, iVal2[1]);
						} else {
							I2Boss[i].drawCentered(g, iFixXPos[i] >> FIX,
									iFixYPos[i] >> FIX);
						}
					}

					if (iType[i] == 5000) {
						// A link whose next slot is no longer of this kind is the last one and
						// gets image 1; the other links keep image 2.
						int index = 2;
						if (i == 0) {
							index = 3;
						} else if (i < 2) {
							index = 0;
						} else if (i < 3) {
							index = 4;
						} else if (iType[i + 1] == 5000) {
						} else
							index = 1;
						I2Boss[index].drawCentered(g, iFixXPos[i] >> FIX,
								iFixYPos[i] >> FIX);
					}
				}
			}
		}
	}

	/**
	 * Returns 0..a-1 from nextInt() % a with the sign dropped, so 0 comes up about half as often
	 * as each other value; a must not be 0.
	 */
	int rand(int a) {
		return Math.abs(random.nextInt() % a);
	}

	/**
	 * Frees every regular enemy (iType below 1000), and boss parts too when cleariesboss is true.
	 * cleari2 unloads the enemy sheets through deLoad. cleariesboss also drops the boss images,
	 * sets iBossLoaded to -1 so the next addBoss reloads them, and forces iNof to 0.
	 */
	public void reset(boolean cleariesboss, boolean cleari2) {

		for (int i = 0; i < MAXNOF; ++i) {
			if (iType[i] == -1)
				continue;
			if (iType[i] < 1000 || cleariesboss) {
				iType[i] = -1;
				iNof--;
			}
		}
		if (cleari2) {
			for (int i = 0; i < NOFI2; ++i) {
				if (I2Enemies[i] != null)
					I2Enemies[i].deLoad();
			}
		}
		if (cleariesboss) {
			for (int i = 0; i < BOSSNOF; ++i) {
				I2Boss[i] = null;
			}
			iNof = 0;
			iBossLoaded = -1;
		}
	}

	/**
	 * Sets slot ie's half extents from boss image boss times fac; fac 0 makes the part
	 * untouchable, and fac 1 gives half the image size.
	 */
	private void setBossSize(int ie, int boss, int fac) {
		iXSize[ie] = (I2Boss[boss].dx / 2)*fac;
		iYSize[ie] = (I2Boss[boss].dy / 2)*fac;
	}

	/**
	 * Advances every occupied slot by one step. A regular enemy executes its program, and a boss
	 * part runs its kind's state machine. Each slot is then checked against the ship and freed
	 * once it is more than half a screen outside. nof counts the live slots still to visit so the
	 * scan can stop after the last one.
	 */
	public void run() {
		int nof = iNof;
		for (int i = 0; i < MAXNOF; ++i) { // Afzonderlijke objecten
			if (iType[i] == -1)
				continue;
			++iFrame[i];
			if (iFlyPattern[i] != 0) {
				// Ops: 0-7 move in a direction, 8-15 quarter circle,
				// 17 keep moving with gravity, 50 and up control the program
				int op;
				boolean run = true, shoot = false;
				int r = 0;
				// At most five ops run per call. An op below 50 ends the call after its effect,
				// while control ops run on, so a loop made only of jumps still ends after five.
				int iOperations = 5;
				while (iOperations > 0 && run) {
					op = iFlyPatternPrograms[iFlyPattern[i]][iFlyPatternPC[i]++];
					iOperations--;
					if (op < 50)
						run = false;
					// Straight move: the PC steps back so the op repeats until the MOVECYCLES
					// budget runs out, and then the budget refills for the next op. In { 240, 65,
					// 3, 51, 170, 6, 54, -1 } op 6 moves left 680 fixed units per call for 14
					// calls, and 54, -1 jumps back to it, so the enemy keeps heading left.
					if (op < 8) {
						iFixDXPos[i] = xdir[op] * ((NOMSPEED * iFlyPatternSpeed[i]) >> 8);
						iFixXPos[i] += iFixDXPos[i];
						iFixDYPos[i] = ydir[op] * ((NOMSPEED * iFlyPatternSpeed[i]) >> 8);
						iFixYPos[i] += iFixDYPos[i];
						iVal1[i] -= iFlyPatternSpeed[i];
						if (iVal1[i] <= 0) {
							iVal1[i] = MOVECYCLES;
						} else
							--iFlyPatternPC[i];

					} else if (op < 16) {
						int oox=iFixXPos[i],ooy=iFixYPos[i];
						int dx = irdx[op - 8],dy=irdy[op-8],sa=irastart[op-8],dr=irda[op-8];
						// The first step of the op (full budget) saves the start point that the
						// circle is built around.
						if (iVal1[i] == MOVECYCLES){
							iValx[i] = iFixXPos[i];
							iValy[i] = iFixYPos[i];
						}
						// At speed 256 the angle offset runs 10, 20, ... 90 degrees as iVal1 >> 8
						// falls from 9 to 1. sinfix and cosfix are 256 times too large, so
						// sinfix(a) * rad is already in fixed units.
						int a = sa + dr*(90 - 90*((iVal1[i] >> 8) - 1)/9);
						int rad = NOMRADIUS * iFlyPatternRadius[i] >> 8;
						iFixXPos[i] = iValx[i] + sinfix(a) * rad - ((rad * dx) << FIX);
						iFixYPos[i] = iValy[i] + cosfix(a) * rad - ((rad * dy) << FIX);
						iVal1[i] -= iFlyPatternSpeed[i];
						if (iVal1[i] <= 0) {
							iVal1[i] = MOVECYCLES;
						} else
							--iFlyPatternPC[i];
						// Storing the step made lets op 17 continue along the tangent.
						iFixDXPos[i] = iFixXPos[i]-oox;
						iFixDYPos[i] = iFixYPos[i]-ooy;
					} else if (op < 50) {
						// Op 17 coasts on the stored step and adds gravity on each call; any other
						// op below 50 only ends the call.
						if (op == 17) {
							iFixXPos[i] += iFixDXPos[i];
							iFixYPos[i] += iFixDYPos[i];
							iFixDYPos[i] += iGravity[i];
						}
					} else
						switch (op) {
						// 50 n: jump to word n of the program.
						case 50:
							iFlyPatternPC[i] = iFlyPatternPrograms[iFlyPattern[i]][iFlyPatternPC[i]];
							break;
						case 51:
							iFlyPatternSpeed[i] = iFlyPatternPrograms[iFlyPattern[i]][iFlyPatternPC[i]++];
							break;
						case 52:
							iFlyPatternRadius[i] = iFlyPatternPrograms[iFlyPattern[i]][iFlyPatternPC[i]++];
							break;
						// 53 p: spawn one enemy of pattern p at this enemy's pixel position and
						// remember its slot.
						case 53:
							iLastCreated[i] = add(iFixXPos[i] >> FIX,
									iFixYPos[i] >> FIX,
									iFlyPatternPrograms[iFlyPattern[i]][iFlyPatternPC[i]++]);
							break;
						// 54 n: relative jump to the position of the 54 plus n, so 54, -1 re-runs
						// the word just before it.
						case 54:
							iFlyPatternPC[i] += (iFlyPatternPrograms[iFlyPattern[i]][iFlyPatternPC[i]]) - 1;
							break;
						// 55 n loads the counter that 56 consumes: 56 ends the call and repeats
						// itself until iVal2 reaches 0, so 55, 5, 56 pauses for five calls.
						case 55:
							iVal2[i] = iFlyPatternPrograms[iFlyPattern[i]][iFlyPatternPC[i]++];
							break;
						case 56:
							iOperations = 0;
							if (--iVal2[i] > 0)
								iFlyPatternPC[i]--;
							break;
						case 57:
							iOperations = 0;
							kill(i);
							break;
						case 58: {
							int inx = iLastCreated[i];
							int idx = iFlyPatternPrograms[iFlyPattern[i]][iFlyPatternPC[i]++]
									* I2Enemies[iType[i]].dx;
							int idy = iFlyPatternPrograms[iFlyPattern[i]][iFlyPatternPC[i]++]
									* I2Enemies[iType[i]].dy;
							iFixXPos[i] = iFixXPos[inx] - idx;
							iFixYPos[i] = iFixYPos[inx] - idy;
							break;
						}
						case 59: {
							iZDepth[i] = iFlyPatternPrograms[iFlyPattern[i]][iFlyPatternPC[i]++];
							break;
						}
						// 60 s: fire once this call, after the op loop, passing s and iBulletPower
						// to cBullets.add.
						case 60: {
							shoot = true;
							r = iFlyPatternPrograms[iFlyPattern[i]][iFlyPatternPC[i]++];
							break;
						}
						case 62: { // Gravity
							iGravity[i] = iFlyPatternPrograms[iFlyPattern[i]][iFlyPatternPC[i]++];
							break;
						}
						case 63: {
							iLife[i] += iFlyPatternPrograms[iFlyPattern[i]][iFlyPatternPC[i]++];
							break;
						}
						// 64 n: jump by n, using the same target rule as 54, while iVal2 (set by
						// 55) is positive before its decrement, otherwise skip n; 55, 3 followed
						// by a body and then 64, -k runs the body four times.
						case 64: {
							if (iVal2[i]-- > 0) {
								iFlyPatternPC[i] += iFlyPatternPrograms[iFlyPattern[i]][iFlyPatternPC[i]] - 1;
							} else
								iFlyPatternPC[i]++;
							break;
						}
						case 65: {
							iCash[i] += iFlyPatternPrograms[iFlyPattern[i]][iFlyPatternPC[i]++];
							break;
						}
						case 66: {
							iVal3[i] = iFlyPatternPrograms[iFlyPattern[i]][iFlyPatternPC[i]++];
							break;
						}
						// 67 n: the same loop on iVal3, loaded by 66, so two loops can nest.
						case 67: {
							if (iVal3[i]-- > 0) {
								iFlyPatternPC[i] += iFlyPatternPrograms[iFlyPattern[i]][iFlyPatternPC[i]] - 1;
							} else
								iFlyPatternPC[i]++;
							break;
						}
						case 68: {
							iBulletPower[i] = iFlyPatternPrograms[iFlyPattern[i]][iFlyPatternPC[i]++];
							break;
						}
						}
				}
				// Firing after the loop gives at most one bullet per call, using the last 60's
				// value.
				if (shoot) {
					cBullets.add(iFixXPos[i] >> FIX, iFixYPos[i] >> FIX, r,
							iBulletPower[i], true);
				}
			} else {
				// Only slot 0 runs this. States 0-7 pick one of eight target points: the screen
				// centre pushed out by half the free space along xdir and ydir, so state 0 is top
				// centre and state 1 top right. The body approaches it 3 px per axis per call.
				if (iType[i] == 1000 && i == 0) { // Roomwalker
					{
						final int NOMS = 3 * 256;
						if ((iState[0] < 8) == true) {
							int dx = SCREENWIDTH / 2, dy = SCREENHEIGHT / 2;
							dx += ((SCREENWIDTH - I2Boss[0].dx) >> 1) * xdir[iState[0]];
							dy += ((SCREENHEIGHT - I2Boss[0].dy) >> 1) * ydir[iState[0]];
							boolean newstate = true;
							if (dx < (iFixXPos[0] - NOMS) >> FIX) {
								iFixXPos[0] -= NOMS;
								newstate = false;
							} else if (dx > (iFixXPos[0] + NOMS) >> FIX) {
								iFixXPos[0] += NOMS;
								newstate = false;
							}
							if (dy < (iFixYPos[0] - NOMS) >> FIX) {
								iFixYPos[0] -= NOMS;
								newstate = false;
							} else if (dy > (iFixYPos[0] + NOMS) >> FIX) {
								iFixYPos[0] += NOMS;
								newstate = false;
							}
							// Within 3 px on both axes a different direction is picked at random.
							// iVal1[0] counts arrivals: the first arrival, and every tenth one
							// after it, fires five bullets 15 degrees apart from a random angle.
							if (newstate) {
								int j = iState[0];
								while (j == iState[0]) {
									iState[0] = Math.abs(random.nextInt() % 8);
								}
								if (--iVal1[0] <= 0) {
									int r = Math.abs(random.nextInt() % 360);
									for (int j2 = 0; j2 < 5; ++j2) {
										cBullets.add(iFixXPos[i] >> FIX,
												iFixYPos[i] >> FIX, r, 2, 1, true);
										r = (r + 15) % 360;
									}
									iVal1[0] = 10;
								}
							}
						} else {
							// State 10: the body rises, then falls with gravity NOMS / 10 per
							// call, and is freed below the screen.
							iFixYPos[0] += iFixDYPos[0];
							iFixDYPos[0] += NOMS / 10;
							if (iFixYPos[0] >> FIX > SCREENHEIGHT
									+ I2Boss[0].dy) {
								kill(0);
							}
						}
						int extradie = 0;
						// Parts 1-8 sit at their iBossAxy offsets inside the body image. Doubling
						// the offset, adding the size difference and shifting by FIX - 1 gives
						// offset + (part.dx - body.dx) / 2 pixels from centre to centre.
						for (int j = 0; j < 8; ++j) {
							if (iType[j + 1] == 1000) {
								iFixXPos[j + 1] = iFixXPos[0]
										+ ((GameScreen.iBossAxy[j * 2] << 1) + I2Boss[j + 1].dx - I2Boss[0].dx << (FIX - 1));
								iFixYPos[j + 1] = iFixYPos[0]
										+ ((GameScreen.iBossAxy[j * 2 + 1] << 1)
												+ I2Boss[j + 1].dy - I2Boss[0].dy << (FIX - 1));
								if (j < 6)
									extradie = 1;
							}
						}
						// While any of parts 1-6 lives, parts 7 and 8 are held at 20 life. Once
						// those six are gone, 7 and 8 get hit boxes (only while iXSize[7] is below
						// 2), and when 7 and 8 fall too the body starts its death flight.
						if (extradie != 0) {
							iLife[7] = 20;
							iLife[8] = 20;
						} else if (iType[7] >= 1000 || iType[8] >= 1000
								|| iState[0] == 10) {
							if (iXSize[7] < 2) {
								iXSize[7] = I2Boss[7].dx / 2;
								iYSize[7] = I2Boss[7].dy / 2;
								iXSize[8] = I2Boss[8].dx / 2;
								iYSize[8] = I2Boss[8].dy / 2;
							}
						}

						else {
							iFixDXPos[0] = 0;
							iFixDYPos[0] = -NOMS;
							iState[0] = 10;
						}
						// The body's own hit box is 0, so its contact test here uses the full
						// image size.
						if (checkShipContact(iFixXPos[i], iFixYPos[i],
								I2Boss[0].dx, I2Boss[0].dy)) {
							cPlay.bGotHit = true;
							cPlay.iShipLife--;
						}
					}
				}
				// NOMS 1024 moves 4 px per call. State 0 acts only at an edge. At the right, a
				// roll of 0..5 gives a walk left (0-2), a five-bullet volley then a jump in place
				// (3-4), or a leaping run left (5). At the left, it walks right.
				if (iType[i] == 2000) {
					final int NOMS = 1024;
					switch (iState[0]) {
					case 0: {
						if (iFixXPos[0] >> FIX >= SCREENWIDTH
								- (I2Boss[0].dx / 2)) {
							int r = Math.abs(random.nextInt() % 6);
							if (r < 3)
								iState[0] = 1;
							else if (r < 5) {
								int yy = iFixYPos[i] >> FIX;
								int rr=I2Boss[0].dy/16;
								cBullets.add((iFixXPos[i] >> FIX) + rr, yy-2*rr, 100, 3, true);
								cBullets.add(iFixXPos[i] >> FIX, yy-rr, 100, 3, true);
								cBullets.add((iFixXPos[i] >> FIX) - rr, yy, 100, 3, true);
								cBullets.add(iFixXPos[i] >> FIX, yy+rr, 100, 3, true);
								cBullets.add((iFixXPos[i] >> FIX) + rr, yy+2*rr, 100, 3, true);
								// Jump length in calls is the free width divided by the 4 px step,
								// for an 80 px body on the default screen (96 << 8) / 1024 = 24.
								iVal2[0] = ((SCREENWIDTH - I2Boss[0].dx) << 8)
										/ NOMS;
								iState[0] = 3;
							} else {
								iVal2[0] = ((SCREENWIDTH - I2Boss[0].dx) << 8)
										/ NOMS;
								iState[0] = 4;
							}
						} else if (iFixXPos[0] >> FIX <= I2Boss[0].dx / 2)
							iState[0] = 2;
						break;
					}
					case 4: // Overtaker
						// Falls through into state 1, so the boss runs left while the jump counter
						// drains.
						--iVal2[0];
					case 1: { // Go to the left
						if (iFixXPos[0] >> FIX <= I2Boss[0].dx / 2)
							iState[0] = 0;
						else
							iFixXPos[0] -= NOMS;
						break;
					}
					case 3:
					case 2: { // Go to the right
						// State 3 jumps in place: it only counts iVal2 down, then returns to state
						// 0.
						if (iState[0] == 3) {
							if (iVal2[0]-- <= 0)
								iState[0] = 0;
							break;
						}
						if (iFixXPos[0] >> FIX >= SCREENWIDTH - (I2Boss[0].dx / 2))
							iState[0] = 0;
						else
							iFixXPos[0] += NOMS;
						break;
					}
					}
					// Walk bob: a >> 8 is the angle 0..359 over each 44 px of x, and the body
					// moves between its floor position and 2h above it, where h = dx / 16.
					int a = (((iFixXPos[0] >> FIX) % (SPIDERX * 2)) << 8)
							/ (SPIDERX * 2) * 360;
					int h = I2Boss[0].dx / 16;
					if (iState[0] >= 0 && iState[0] <= 4)
						iFixYPos[0] = ((SCREENHEIGHT - (I2Boss[0].dy / 2) - h) << FIX)
								+ sinfix(a >> 8) * h;
					// During a jump the lift follows the sine of iVal2 mapped onto 180..0 degrees
					// and peaks at 1.5 body heights halfway; iVal2 12 of 24 gives 90 degrees.
					if (iState[0] >= 3 && iState[0] <= 4) {
						int a2 = iVal2[0] * 180 / (((SCREENWIDTH - I2Boss[0].dx) << 8)
								/ NOMS);
						iFixYPos[0] -= (sinfix(a2) * (I2Boss[0].dy * 3)) >> 1;
					}
				}
				// Both slots carry 3000, so this block runs for slot 0 and again for slot 1 in the
				// same run() call, and iState[0] drives both. NOMS 256 is 1 px.
				if (iType[i] == 3000) { // Body / Canon
					final int NOMS = 256;
					switch (iState[0]) {
					// State 7 rolls a new patrol: a random length of up to (dy << 8) / NOMS = dy
					// calls, and a direction that is 1 when nextInt() % 100 is above 0 (about half
					// the time) and -1 otherwise. It then falls into state 0.
					case 7: {
						int dy = SCREENHEIGHT - I2Boss[0].dy;

						iVal1[0] = Math.abs(random.nextInt()
								% ((dy << 8) / NOMS));
						iVal2[0] = -1;
						if (random.nextInt() % 100 > 0)
							iVal2[0] = 1;
						iState[0] = 0;
					}
					case 0: // Moving up and down
						// The body bounces off the top and bottom limits, otherwise it moves one
						// pixel.
						if ((iFixYPos[0] + iVal2[0] * NOMS) >> FIX <= I2Boss[0].dy / 2
								&& iVal2[0] < 0)
							iVal2[0] = -iVal2[0];
						else if ((iFixYPos[0] + iVal2[0] * NOMS) >> FIX >= SCREENHEIGHT
								- I2Boss[0].dy / 2 && iVal2[0] > 0)
							iVal2[0] = -iVal2[0];
						else
							iFixYPos[0] += iVal2[0] * NOMS;
						// When the ship's y lies between half a cannon height above the cannon and
						// an eighth below it, a roll above 25 out of -49..49 (about a quarter of
						// calls) starts bending the barrel.
						if (--iVal1[0] <= 0)
							iState[0] = 7;
						else if (cPlay.iFixYPos >> FIX >= (iFixYPos[1] >> FIX)
								- I2Boss[1].dy / 2
								&& cPlay.iFixYPos >> FIX <= (iFixYPos[1] >> FIX)
										+ I2Boss[1].dy / 8) {
							if (random.nextInt() % 50 > 25) {
								iVal3[1] = 0;
								iState[0] = 1;
							}
						}

						break;
					case 1: // Bending down to shoot
						// About a quarter of calls (51..99 out of -99..99) shoot at -90 degrees
						// give or take 4.
						if ((random.nextInt() % 100 > 50)) {
							cBullets.add(iFixXPos[1] >> FIX, (iFixYPos[1] >> FIX)
									- (I2Boss[1].dy >> 8), -90
									+ random.nextInt() % 5, 3, 3, true);
						}
						// The bend is 8.8 fixed point, so 64 is a quarter frame. Past the cannon's
						// last frame the bend is clamped, both parts become hittable and the boss
						// charges (state 3).
						iVal3[i] += NOMS >> 2;
						if (iVal3[1] >> 8 > I2Boss[1].py - 1) {
							iVal3[1] = (I2Boss[1].py - 1) << 8;
							iState[0] = 3;
							iXSize[0] = I2Boss[0].dx / 2;
							iYSize[0] = I2Boss[0].dy / 2;
							iXSize[1] = I2Boss[1].dx / 2;
							iYSize[1] = I2Boss[1].dy / 2;
						}
						break;
					// States 3 and 4 charge left at 4 px per call, wrap from past the left edge to
					// past the right edge, and slide back to the rest x, where the body becomes
					// untouchable again (state 5).
					case 3:
						iFixXPos[0] -= NOMS << 2;
						if (iFixXPos[0] >> FIX < (-I2Boss[0].dx >> 1)) {
							iFixXPos[0] = (SCREENWIDTH + I2Boss[0].dx / 2) << FIX;
							iState[0] = 4;
						}
						break;
					case 4:
						iFixXPos[0] -= NOMS << 2;
						if (iFixXPos[0] >> FIX <= SCREENWIDTH
								- I2Boss[0].dx / 2) {
							iFixXPos[0] = (SCREENWIDTH - I2Boss[0].dx / 2) << FIX;
							iState[0] = 5;
							iXSize[0] = 0;
							iYSize[0] = 0;
						}
						break;
					// State 5 straightens the barrel, then hides the cannon's hit box and rolls a
					// new patrol.
					case 5:
						iVal3[i] -= NOMS >> 2;
						if (iVal3[1] <= 0) {
							iVal3[1] = 0;
							iXSize[1] = 0;
							iYSize[1] = 0;
							iState[0] = 7;
						}
						break;
					// State 6 is the death fall: gravity of NOMS / 17 per call, with about a
					// quarter of calls leaving a visual pair at a random x around the body, and
					// the body is freed below the screen.
					case 6:
						iFixYPos[0] += iFixDYPos[0];
						iFixDYPos[0] += NOMS / 17;
						if (iFixYPos[0] >> FIX > SCREENHEIGHT + I2Boss[0].dy) {
							kill(0);
						} else {
							if (random.nextInt() % 100 > 50) {
								int r = 20 + Math.abs(random.nextInt() % 30);
								int xx = (iFixXPos[i] >> FIX)
										+ random.nextInt() % I2Boss[0].dx;
								int yy = (iFixYPos[i] >> FIX)
										- I2Boss[0].dy / 2;
								cVisuals.newVisual(xx, yy, r + 1 + 1000);
								cVisuals.newVisual(xx, iFixYPos[i] >> FIX,
										r + 10000);
							}
						}
						break;
					}
					// The cannon rides the body at its iBossCxy offset, using the same centre
					// conversion as the roomwalker parts. Once the cannon is destroyed, the body
					// starts its fall with an upward kick of half a pixel.
					if (iType[1] == 3000) { // Canon
						iFixXPos[1] = iFixXPos[0]
								+ ((GameScreen.iBossCxy[0] << 1) + I2Boss[1].dx - I2Boss[0].dx << (FIX - 1));
						iFixYPos[1] = iFixYPos[0]
								+ ((GameScreen.iBossCxy[1] << 1) + I2Boss[1].dy - I2Boss[0].dy << (FIX - 1));
					} else if (iState[0] != 6) {
						iFixDYPos[0] = -NOMS / 2;
						iState[0] = 6;
					}
				}
				// NOMS is 1024. The head (slot 1) leads, and every other part is placed from it on
				// each call.
				if (iType[i] == 4000) { // Turtle
					final int NOMS = 1024;
					if (i == 1) { // Head
						switch (iState[i]) {
						// The head enters from the right at 4 px per call. Once its centre is
						// inside the right edge it starts circling on an ellipse whose radii are
						// half the free width and half the free height.
						case 0: {
							iFixXPos[1] -= NOMS;
							if (iFixXPos[1] >> FIX < SCREENWIDTH) {
								iState[1] = 1;
								iVal1[1] = 0;
								iValx[1] = (SCREENWIDTH - I2Boss[1].dx) >> 1;
								iValy[1] = (SCREENHEIGHT - I2Boss[1].dy) >> 1;
								iVal2[1] = 0;
								iVal3[1] = 0;
							}
							break;
						}
						case 1: { // Moving around
							// The angle grows 2 degrees per call (clockwise on screen), and about
							// 1% of calls (98 or 99 out of -99..99) switch to the reverse state.
							iVal1[1] = (iVal1[1] + NOMS / 512) % 360;
							if (random.nextInt() % 100 > 97)
								iState[1] = 2;
							// About 15% of calls step the back's frame iVal2[1] by one, with
							// iVal3[1] as the direction, bouncing between 0 and I2Boss[0]'s last
							// frame.
							if (random.nextInt() % 100 > 70) {
								if (iVal3[1] == 0)
									if (iVal2[1] == I2Boss[0].py - 1) {
										iVal3[1] = 1;
									} else
										iVal2[1]++;
								else if (iVal2[1] == 0)
									iVal3[1] = 0;
								else
									iVal2[1]--;
							}
							break;
						}
						case 2: { // counter clockwise
							iVal1[1] -= NOMS / 512;
							if (iVal1[1] < 0)
								iVal1[1] += 360;
							if (random.nextInt() % 100 > 97)
								iState[1] = 1;
							break;
						}
						}
						// The ellipse centre is at (width + head dx / 2) / 2 and half the height.
						// cos and sin are 256 times too large, so multiplied by a pixel radius
						// they give fixed units.
						if ((iState[1] >= 1 && iState[1] <= 2)) {
							iFixXPos[1] = ((SCREENWIDTH + I2Boss[1].dx / 2) << (FIX - 1))
									+ cosfix(iVal1[1]) * iValx[1];
							iFixYPos[1] = ((SCREENHEIGHT) << (FIX - 1))
									+ sinfix(iVal1[1]) * iValy[1];
						}
						// Every part, the head included, is placed from the head's position with
						// its iBossDxy offset, converting the corner offset into a centre as the
						// other bosses do.
						for (int e = 0; e < 9; ++e) {
							if (iType[e] != 4000)
								continue;
							iFixXPos[e] = iFixXPos[1]
									+ ((GameScreen.iBossDxy[e * 2] << 1) + I2Boss[e].dx - I2Boss[1].dx << (FIX - 1));
							iFixYPos[e] = iFixYPos[1]
									+ ((GameScreen.iBossDxy[e * 2 + 1] << 1) + I2Boss[e].dy - I2Boss[1].dy << (FIX - 1));
						}
						// While the back shows its last frame it fires on every call from the
						// body, with shot value 107 and power 9.
						if (iVal2[1] == I2Boss[0].py - 1) {
							cBullets.add(iFixXPos[0] >> FIX, iFixYPos[0] >> FIX,
									107, 9, true); // AIM!!
						}
					}
					// Peeling order: slots 5 down to 2 on one side, and 6 up to 8 on the other.
					// When a part is destroyed, the next one inward gets a hit box and at most 100
					// life.
					for (int e = 5; e >= 3; --e) {
						if (iType[e] != 4000 && iType[e - 1] == 4000) {
							if (iLife[e - 1] > 100)
								iLife[e - 1] = 100;
							setBossSize(e - 1,e-1,1);
						}
					}
					for (int e = 6; e <= 8; ++e) {
						if (iType[e] != 4000 && iType[e + 1] == 4000) {
							if (iLife[e + 1] > 100)
								iLife[e + 1] = 100;
							setBossSize(e + 1,e+1,1);
						}
					}
					// With the last of both sides (slots 2 and 8) gone and the head alive, the
					// back in slot 0 becomes hittable with at most 100 life.
					if (iType[2] != 4000 && iType[8] != 4000
							&& iType[1] == 4000) {
						if (iLife[0] > 100)
							iLife[0] = 100;
						setBossSize(0,0,1);
					}

					// Once the back is destroyed, twenty bursts of visual pairs appear, with smoke
					// (visual 0) on every fourth, and then the head is freed too.
					if (iType[0] != 4000) { // Dying
						for (int j = 0; j < 20; ++j) {
							int r = 100 + Math.abs(random.nextInt() % 10) * 10;
							int xx = (iFixXPos[i] >> FIX)
									+ random.nextInt() % (I2Boss[1].dx / 2);
							int yy = (iFixYPos[i] >> FIX)
									+ random.nextInt() % (I2Boss[1].dy / 2);
							cVisuals.newVisual(xx, yy, r + 1 + 1000);
							cVisuals.newVisual(xx, yy, r + 10000);
							if (j % 4 == 0) {
								cVisuals.newVisual(xx, yy, 0);
							}
						}
						kill(0);
						kill(1);
					}
				}
				// NOMS 512 is 2 px per call. Slots 4 and up form a chain behind slot 3: each link
				// stays within a quarter of image 2's height of the link before it, and on each
				// call moves a quarter of the way toward a point iVal3[3] px left of that link.
				if (iType[i] == 5000) { // 9 heads of Medusa
					final int NOMS = 512;
					if (i > 3) {
						int my = I2Boss[2].dy << 6;
						if (iFixYPos[i] < iFixYPos[(i - 1)] - my)
							iFixYPos[i] = iFixYPos[i - 1] - my;
						if (iFixYPos[i] > iFixYPos[i - 1] + my)
							iFixYPos[i] = iFixYPos[i - 1] + my;
						int dx = iFixXPos[i - 1] - (iVal3[3] << FIX);
						iFixXPos[i] += (dx - iFixXPos[i]) >> 2;
					}
					// The last link, whose next slot is not of this kind, is the only hittable
					// one, with at most 10 life; killing it exposes the link before it.
					if (i >= 3 && iType[i + 1] != 5000) {
						setBossSize(i,1,1);
						if (iLife[i] > 10)
							iLife[i] = 10;
					}
					// Slots 0-2 hang on slot 3 at their iBossExy offsets until they break loose
					// (state 99).
					if (i < 3 && iState[2] != 99) {
						int b = 3;
						if (i == 1)
							b = 0;
						iFixXPos[i] = iFixXPos[3]
								+ ((GameScreen.iBossExy[i * 2] << 1) + I2Boss[b].dx - I2Boss[2].dx << (FIX - 1));
						iFixYPos[i] = iFixYPos[3]
								+ ((GameScreen.iBossExy[i * 2 + 1] << 1) + I2Boss[b].dy - I2Boss[2].dy << (FIX - 1));
					}
					// Once slot 3 is gone, the first of slots 0-2 reached before they break loose
					// leaves 6 visual pairs and launches all three.
					if (i <= 2) { // Boven 3en
						if (iType[3] == 5000 || iState[1] == 99) {

						} else { // Los van boortje
							for (int j = 0; j < 6; ++j) {
								int r = 10 + Math.abs(random.nextInt() % 5);
								int xx = (iFixXPos[i] >> FIX)
										+ random.nextInt() % (I2Boss[0].dx / 2);
								int yy = (iFixYPos[i] >> FIX)
										+ random.nextInt() % (I2Boss[0].dy / 2);
								cVisuals.newVisual(xx, yy, r + 1 + 1000);
								cVisuals.newVisual(xx, yy, r + 10000);
							}
							iFixDXPos[0] = 0;
							iFixDYPos[0] = -NOMS;
							iFixDXPos[1] = 0;
							iFixDYPos[1] = -NOMS / 2;
							iFixDXPos[2] = 0;
							iFixDYPos[2] = -NOMS;
							iState[0] = 99;
							iState[1] = 99;
							iState[2] = 99;
						}
						// Flying pieces rise, then fall under gravity NOMS / 10, drifting left by
						// 32 fixed units more per call for slot 0 and 16 for slot 1; the
						// off-screen test below frees them.
						if (iState[i] == 99) {
							iFixXPos[i] += iFixDXPos[i];
							iFixYPos[i] += iFixDYPos[i];
							iFixDXPos[i] += (NOMS / 32) * (i - 2);
							iFixDYPos[i] += NOMS / 10;
						}
					}
					if (i == 3) { // Boortje
						switch (iState[3]) {
						case 0: { // Binnenkomen
							iFixXPos[3] -= NOMS;
							if (iFixXPos[3] >> FIX < SCREENWIDTH
									- (I2Boss[2].dx + I2Boss[0].dx) / 2) {
								iState[3] = 1;
								iVal2[3] = 1;
							}
							break;
						}
						case 1: { // Opendraaien
							// Opening widens the chain spacing iVal3[3] by 1 px per call up to
							// half of image 2's width, and closing shrinks it back to 0.
							if (++iVal3[3] >= I2Boss[2].dx / 2)
								iState[3] = 2;
							break;
						}
						case 2: { // Dichtdraaien
							if (--iVal3[3] <= 0) {
								iState[3] = 1;
								// On about a quarter of closings, slot iNof - 1 (the last link
								// while all nine live) fires three bullets at 265, 270 and 275.
								if (random.nextInt() % 100 > 50) {
									cBullets.add(iFixXPos[iNof - 1] >> FIX, 
											iFixYPos[iNof - 1]>>FIX, 270, 3, 1, true);
									cBullets.add(iFixXPos[iNof - 1] >> FIX,
											iFixYPos[iNof - 1]>>FIX, 275, 3, 1, true);
									cBullets.add(iFixXPos[iNof - 1] >> FIX,
											iFixYPos[iNof - 1]>>FIX, 265, 3, 1, true);
									
								}
							}
							break;
						}
						}
						// Vertical patrol at 2 px per call, reversing at half of image 0's height
						// from the top or bottom edge.
						int dy = iFixYPos[3] + NOMS * iVal2[3];
						if (iFixYPos[3] >> FIX >= SCREENHEIGHT
								- I2Boss[0].dy / 2)
							iVal2[3] = -1;
						if (iFixYPos[3] >> FIX <= I2Boss[0].dy / 2)
							iVal2[3] = 1;
						iFixYPos[3] += (NOMS * iVal2[3]);

					}

				}
			}
			// Contact costs the ship one life on every call it lasts. A pattern-103 enemy dies on
			// contact, and any other hittable one loses a life on about a third of contacts.
			if (checkShipContact(iFixXPos[i], iFixYPos[i], iXSize[i], iYSize[i])) {
				cPlay.bGotHit = true;
				cPlay.iShipLife--;
				if (iFlyPattern[i] == 103)
					kill(i);
				else if (Math.abs(random.nextInt() % (100)) < 33) {
					if (iXSize[i] > 0 && iYSize[i] > 0)
						if (--iLife[i] <= 0) {
							kill(i);
						}
				}

			}
			// Anything more than half a screen outside on either axis is freed, which removes
			// enemies that fly away and boss pieces that fall off.
			if (iFixXPos[i] >> FIX < -SCREENWIDTH / 2
					|| iFixXPos[i] >> FIX > SCREENWIDTH * 3 / 2
					|| iFixYPos[i] >> FIX < -SCREENHEIGHT / 2
					|| iFixYPos[i] >> FIX > SCREENHEIGHT * 3 / 2) {
				kill(i);
			}
			if (--nof == 0)
				break; // Gezien alle objecten
		}
	}

	/**
	 * Sets the graphics colour to RGB triple i of legcol.
	 */
	private void setcol(Graphics g, int i) {
		i *= 3;
		g.setColor(legcol[i++], legcol[i++], legcol[i++]);
	}

	/**
	 * Applies one bullet at pixel (x1, y1) with size (xs1, ys1). A player bullet (ship false) hits
	 * the first enemy in slot order whose circle overlaps it and returns true so the bullet can be
	 * spent. An enemy bullet is tested against the ship using the box or circle test as requested.
	 */
	public boolean runBullet(int x1, int y1, int xs1, int ys1, int power,
			boolean ship, boolean circle) {
		if (ship == false) {
			int no = iNof;
			for (int i = 0; i < MAXNOF; ++i) {
				if (iType[i] == -1)
					continue;
				if (bulletDamage(iFixXPos[i] >> FIX, iFixYPos[i] >> FIX, iXSize[i],
						iYSize[i], x1, y1, xs1, ys1, true)) {
					iLife[i] -= power;
					cVisuals.newVisual(iFixXPos[i] >> FIX, iFixYPos[i] >> FIX, 0);
					if (iLife[i] <= 0) {
						kill(i);
						// kill() only changes iType, so iCash and the position are still readable.
						// The drop is iCash / 2 plus 0..(iCash + 3) / 2 - 1, minus 1, floored at
						// 0: iCash 2 gives 0 or 1, and iCash 15 gives 6 to 14.
						int cash = (iCash[i] >> 1)
								+ Math.abs(random.nextInt()
										% ((iCash[i] + 3) / 2)) - 1;
						if (cash < 0)
							cash = 0;
						cVisuals.newVisual(iFixXPos[i] >> FIX,
								iFixYPos[i] >> FIX, cash + 1 + 1000);
						cVisuals.newVisual(iFixXPos[i] >> FIX,
								iFixYPos[i] >> FIX, cash + 10000);
					}
					return true;
				}
				if (--no == 0)
					return false;
			}
			return false;
		} else {
			if (bulletDamage(cPlay.iFixXPos >> FIX, cPlay.iFixYPos >> FIX,
					cPlay.I2Ship.dx, cPlay.I2Ship.dy / 2, x1, y1, xs1, ys1,
					circle)) {
				// Shield roll: a 1 in (5 - iShipShield) chance halves the power and sets iShield
				// to four times the shield level, so iShipShield must stay below 5 for the modulus
				// to be positive. Power 1 halves to 0 and does no damage, yet the bullet still
				// counts as a hit.
				if (Math.abs(random.nextInt() % (5 - Play.iShipShield)) == 0) {
					power >>= 1;
					cPlay.iShield = (Play.iShipShield) * 4;
				}
				if (power>0){
					cPlay.iShipLife -= power;
				cPlay.bGotHit = true;
				}
				return true;
			}
			return false;
		}
	}

	/**
	 * Folds any whole-degree angle into 0..89: negative angles wrap by 360, the second half flips
	 * the sign, and 90..179 mirror as 179 - a. sinfix(-30) wraps to 330, becomes 150 with sign -1,
	 * mirrors to 29 and returns -sin8[29] = -124.
	 */
	public static int sinfix(int a) {
		int m = 1;
		if (a < 0)
			a = (360 + a % 360) % 360;
		else if (a > 359)
			a %= 360;

		if (a >= 180) {
			a -= 180;
			m = -1;
		}

		if (a > 89) {
			a = 179 - a;
		}
		return sin8[a] * m;
	}

	/**
	 * Five RGB triples for leg shading, from light to dark; setcol(i) uses triple i.
	 */
	int[] legcol = { 165, 201, 242, // Light
			140, 186, 225, 114, 170, 208, 89, 154, 191, 37, 122, 156 // Dark
	};
	/**
	 * Counts paint() calls.
	 */
	int frames = 0;
	/**
	 * Screen size in pixels, used for all placement, edges and the off-screen kill test.
	 */
	int SCREENWIDTH = 176, SCREENHEIGHT = 204;
}
