/*
 * Runs one frame of the game: it updates the hero's animation and timers, steps each enemy and its
 * children, counts and collects collision candidates, and then paints the background layers,
 * enemies, hit effects and hero through renderer. GameLogic extends MapMover, whose camera,
 * collision and animation helpers it calls on hero and on each entry of enemies. State kept across
 * frames sits in the flags2 slots, the actors' timings and the scroll offsets bgScrollA and
 * bgScrollB. Within a frame, logic runs before drawing, and effectCount must be counted before
 * candidates is sized from it.
 */
package unnamed;

import app.game.Actor;
import app.game.GameConfig;
import app.game.GameConstants2;
import app.game.GameData;
import app.game.MapMover;
import app.game.ResourceUtil;

import javax.microedition.lcdui.Image;

public class GameLogic extends MapMover implements GameConstants2, app.sms.GameListener {
	public GameCanvas renderer;
	public Image [] images = new Image [14];
	public int paletteIndex = 0;
	/**
	 * Clear colours for the frame. paletteIndex picks the entry when it is nonzero; otherwise
	 * entry 0 is used in mode 0 and entry 6 in any other mode.
	 */
	int[] palette = new int[] { 14348732, 10936269, 14743769, 12367770, 16578479, 1315860, 10198210 };
	/**
	 * Counters and switches kept by slot. For example, slot 51 counts up to 60, and slots 30/31
	 * and 32/33 each pair a switch with a frame counter.
	 */
	public short[] flags2 = new short [120];
	public GameConfig hero;
	public GameData[] enemies;
	short[][]masks;
	short[][] backdrop;
	short[][]farLayer;
	public int[] cameraPos;
	protected Image[][] tileImages;
	public byte[]cmdQueue;
	public byte[]dataA;

	boolean paused;
	/**
	 * Scroll offsets used only in modes 32, 34 and 35. Each gains 20 per frame; bgScrollA wraps to
	 * 0 at 480 and bgScrollB wraps to -240 at 240.
	 */
	int bgScrollA;
	int bgScrollB;
	/**
	 * One row of three ints per counted entity, rebuilt every frame with the size effectCount
	 * reached.
	 */
	int [][] candidates;
	int effectCount;
	public byte[] flags;
	int phase;

	private void updateAndRender ()
	{
		// The hero's animation is chosen only when bit 2 or bit 3 of stateBits is set; for
		// example, stateBits 4 or 8 passes the 0xc mask, while 3 does not.
		if ((hero.stateBits & 0xc) != 0) {
			if (hero.direction == 0) {
				if (hero.flags[6])
				{
					if (hero.grounded) {
						hero.animFrames[0] = Actor.ANIM_GROUNDED;
					}
					else  {
						hero.animFrames[0] = Actor.ANIM_DEFAULT;

					}

				}
				else if (hero.flags[9] && hero.speed[0] < hero.speed[1] / 2)
					hero.animFrames[0] = (byte)(Actor.ANIM_STEP * GameConfig.signs[hero.facing]);
				else
					hero.animFrames[0] = Actor.ANIM_DEFAULT;
			}
			else if (hero.direction == 1) {
				hero.animFrames[0] = Actor.ANIM_STEP;
			}

		}

		if (flags2[51] < 60) {
			++flags2[51];
		}


		// While flags2[32] is 1, flags2[33] counts frames and the switch drops once the count
		// passes 48. The pair at slots 30/31 instead clears both values after 17 frames.
		if (flags2[32] == 1) {
			++flags2[33];

			if (flags2[33] > 48) {
				flags2[32] = 0;

			}
		}

		if (flags2[30] == 1) {
			flags2[31] += 1;
			if (flags2[31] > 16) {
				flags2[30] = 0;
				flags2[31] = 0;
			}
		}

		// flags[7] stays on until timings[0] reaches timings[1], then it clears and the timer
		// restarts at 0. Near the end of the method, this timer makes the hero blink.
		if (hero.flags[7]) {
			if (hero.timings[0] < hero.timings[1]) {
				++hero.timings[0];
			}
			else {
				hero.flags[7] = false;
				hero.timings[0] = 0;
			}
		}

		if ((hero.actions[0] == 15 || hero.actions[0] == 24) && hero.active && hero.speed[0] > 0) {
			hero.flags[8] = true;

			hero.flags[9] = false;
		}
		// Once the hero stops while doing action 17, flags[0] chooses the branch. Value 1 sets
		// phase 2 and shifts both histories by 24; any other value loads an image and shifts them
		// by 4 and 19.
		if (hero.speed[0] <= 0 && hero.actions[0] == 17 && hero.active) {
			hero.timings[0] = 0;
			if (this.flags[0] == 1) {
				this.phase = 2;
				this.shiftHistory(this.dataA, 24);
				this.shiftHistory(this.cmdQueue, 24);
			}
			else {
				this.images[0] = ResourceUtil.loadImage("/data/photo/0.mid");
				this.shiftHistory(this.dataA, 4);
				this.shiftHistory(this.cmdQueue, 19);
			}

		}
		// The camera follows the hero unless lives is 1 or flags2[39] is set.
		if (hero.lives != 1 && this.flags2[39] == 0) {
			updateCamera(this.hero, 0, 0);
		}
		
		if (enemies != null) {
			for (int i = 0; i < enemies.length; ++i) {
				if (enemies[i] == null) {
					continue;
				}

				spawnEffects(enemies[i]);
				if (this.isOnScreen(enemies[i])) {
					enemies[i].flags[2] = true;
				}
				else {
					enemies[i].flags[2] = false;
				}
				applySound (enemies[i]);

				// Enemy logic runs only for living enemies that isOnScreen just marked as visible,
				// and not while flags2[5] is 4. Kinds up to 9 use updateActor and kinds 10 to 14
				// use updateEnemyStates.
				if (enemies[i].alive && enemies[i].flags[2] && this.flags2[5] != 4) {
					if (enemies[i].state < 9) {
						// Counts an enemy on the side the hero faces, with 12 units of slack, if
						// its current frame box has nonzero width and height. For example, a hero
						// facing 2 at x=100 counts an enemy at x=90, since 100 <= 102.
						if ((this.hero.facing == 2 && this.hero.posX <= enemies[i].posX + 12) || (this.hero.facing == 1 && this.hero.posX >= enemies[i].posX - 12)) {
							final int n2 = frameBounds[enemies[i].kind][enemies[i].frame][2] - frameBounds[enemies[i].kind][enemies[i].frame][0];
							final int n3 = frameBounds[enemies[i].kind][enemies[i].frame][3] - frameBounds[enemies[i].kind][enemies[i].frame][1];
							if (n2 != 0 && n3 != 0) {
								++this.effectCount;
							}
						}

						if (enemies[i].kind <= 9) {
							this.updateActor(enemies[i]);
						}
						else if (enemies[i].kind > 9 && enemies[i].kind <= 14)
							this.updateEnemyStates(enemies[i]);
					}
					else if (enemies[i].state == 9) {
					}
				}


				if (enemies[i].children != null) {
					for (int n = 0; n < enemies[i].children.length; ++n) {
						if (enemies[i].children[n] == null) {
							continue;
						}

						if (enemies[i].children[n].alive && ((this.hero.facing == 2 && this.hero.posX <= enemies[i].children[n].posX + 12) || (this.hero.facing == 1 && this.hero.posX >= enemies[i].children[n].posX - 12))) {

							final int n4 = frameBounds[enemies[i].children[n].kind][enemies[i].children[n].frame][2] - frameBounds[enemies[i].children[n].kind][enemies[i].children[n].frame][0];
							final int n5 = frameBounds[enemies[i].children[n].kind][enemies[i].children[n].frame][3] - frameBounds[enemies[i].children[n].kind][enemies[i].children[n].frame][1];
							if (n4 != 0 && n5 != 0) {
								++this.effectCount;
							}
						}
					}
				}


			}
		}


		// The same count covers children, so candidates holds one row for each counted entity. It
		// is filled only while the hero is grounded. effectCount is then zeroed so that the next
		// frame counts from scratch.
		candidates = new int[this.effectCount][3];
		if (this.hero.grounded) {
			this.collectCollisions();
		}


		this.effectCount = 0;
		this.chooseBestCandidate();


		advanceFrame(hero);


		// updateGame is skipped in the same flags2[5] == 4 state that freezes enemy logic and
		// movement.
		if (flags2[5] != 4) {
			updateGame();
		}

		updateSpriteOffsets(this.hero);

		if (this.hero.grounded) {
			spawnAttacks(this.hero);
		}

		// hero.flags[10] blanks the screen instead of painting the clear colour and the layers.
		if (this.hero.flags[10]) {
			this.renderer.clearBlack();
		}
		else {
			int z = 0;
			if (paletteIndex != 0) {
				renderer.fillClipRect(0, 0, 240, 320, palette[paletteIndex]);
			}
			else if (currentMode == 0) {
				renderer.fillClipRect(0, 0, 240, 320, palette[0]);
			}
			else {
				renderer.fillClipRect(0, 0, 240, 320, palette[6]);
			}

			//draw background
			for( z = 0; z < this.backdrop.length ; z ++  ){
				if (this.backdrop[z] != null) {

					// Backdrop layers use tile set paletteIndex + 20 and are pinned at x 0 and y
					// flags2[113], so they do not follow the camera.
					renderer.drawTileMap(backdrop[z], tileImages[paletteIndex + 20], 0, this.flags2[113], rowY[paletteIndex + 20], 240, 320);
				}
			}
			

			// In these modes, the far layer and the masks are each drawn twice, at the smaller
			// (near) and larger (far) of bgScrollA + 240 and bgScrollB. For example, with A=0 and
			// B=-240, near is -240 and far is 240.
			if (currentMode == 32 || currentMode == 34 || currentMode == 35) {
				if (  this.bgScrollA >= 480 ) {
					this.bgScrollA = 0;
				}
				if(  this.bgScrollB >= 240 ){
					bgScrollB = -240;
				}
				int near = 0;
				int far = 0;
				// the two copies of the scrolling layers are drawn at the smaller and the larger offset
				if ( (this.bgScrollA + 240) >= bgScrollB) {
					near = bgScrollB;
					far = (this.bgScrollA + 240) ;
				}
				else {
					near = (this.bgScrollA + 240);
					far = bgScrollB;
				}


				for( z = 0; z < farLayer.length; z++ ){
					if( farLayer[z] != null ){
						// Repeats the far layer (mapWidth / 240) * 3 + 1 times, each copy 240
						// further left, moved at one third of the camera's x for parallax. For
						// example, a mapWidth of 480 gives g from 0 to 6, which is 7 copies.
						for ( int g = 0; g <= (  ( mapWidth / 240 ) * 3 ); g++ ) {
							renderer.drawTileMap(farLayer[z], tileImages[paletteIndex + 20],
									( this.cameraPos[0] / 3 ) -((g) * 240 )+  near,
									this.flags2[113], rowY[paletteIndex + 20], 240, 320);

						}
					}
				}
				for( z = 0; z < masks.length; z++ ){
					if( masks[z] != null ){
					
						renderer.drawTileMap(masks[z], tileImages[paletteIndex + 20], this.cameraPos[0] + near,
								this.cameraPos[1] , rowY[paletteIndex + 20], 240, 320);

				
					}
				}


				for ( z = 0; z < farLayer.length; z++) {
					if( farLayer[z] != null ){
						for ( int g = 0; g <= (  ( mapWidth / 240 ) * 3 ); g++ ) {
							renderer.drawTileMap(farLayer[z], tileImages[paletteIndex + 20],
									( this.cameraPos[0] / 3 ) - (  (g) * 240 ) +  far,
									this.flags2[113], rowY[paletteIndex + 20], 240, 320);
						}
					}
				}


				for( z = 0; z < masks.length; z++ ){
					if( masks[z] != null ){
					
						renderer.drawTileMap(masks[z], tileImages[paletteIndex + 20], this.cameraPos[0] + far, this.cameraPos[1], rowY[paletteIndex + 20],240, 320);
					}
		
				}


				this.bgScrollA += 20;
				this.bgScrollB += 20;
			}
			else {
				// In every other mode, the layers are drawn once with no scroll offset.
				for( z = 0; z < farLayer.length; z++ )
				{
					if( farLayer[z] != null ){
						for ( int g = 0; g <= (  ( mapWidth / 240 ) * 3 ); g++ ) {
							renderer.drawTileMap(farLayer[z], tileImages[paletteIndex + 20],
									( this.cameraPos[0] / 3 ) - (  (g) * 240 ),
									this.flags2[113], rowY[paletteIndex + 20], 240, 320);
						}
					}

				}


				for( z = 0; z < masks.length; z++ )
				{
					if( masks[z] != null ){
					
						renderer.drawTileMap(masks[z], tileImages[paletteIndex + 20], this.cameraPos[0], this.cameraPos[1], rowY[paletteIndex + 20],
								240, 320);
					}

				}


			}

		}
		if (flags2[19] == 1) {

			// An overlay is drawn while flags2[19] is 1, with flags2[20] as its argument.
			renderer.drawFlicker(flags2[20]);

		}


		if (enemies != null) {
			for (int i = 0; i < enemies.length; ++i) {
				// Every enemy is drawn, animated and collision-checked on every frame, whether or
				// not it is visible. Children also get advanceFrame, but before they are drawn.
				drawSprites(enemies[i]) ;
				advanceAnimFrame(enemies[i]) ;
				updateUnit(enemies[i]);

				renderEntities(enemies[i], this.cameraPos[0], this.cameraPos[1]);
				checkTileCollisions(enemies[i], this.cameraPos[0], this.cameraPos[1]);
 				advanceFrame(enemies[i]);

				if (enemies[i].children != null) {
					for (int j = 0; j < enemies[i].children.length; ++j) {
						if (enemies[i].children[j] == null) {
							continue;
						}
						advanceFrame(enemies[i].children[j]);
						drawSprites(enemies[i].children[j]) ;
						advanceAnimFrame(enemies[i].children[j]) ;

						renderEntities(enemies[i].children[j], this.cameraPos[0], this.cameraPos[1]);
						checkTileCollisions(enemies[i].children[j], this.cameraPos[0], this.cameraPos[1]);
					}
				}

				// Movement stops while paused, while flags2[5] is 4 or while the screen is
				// blanked. A kind-4 enemy in state 2 bounces instead of moving toward its target.
				if ((!paused ) && this.flags2[5] != 4 && this.hero.flags[10] == false) {
					if (enemies[i].script != -1) {
						if (enemies[i].kind <= 19 && enemies[i].state < 11) {
							if (enemies[i].kind == 4 && enemies[i].state == 2) {
								bounceEnemy(enemies[i]);

							}
							else {

								moveTowardTarget(enemies[i]);
							}
						}
					}
					if (enemies[i].children != null) {
						for (int j = 0; j < enemies[i].children.length; ++j) {
							if (enemies[i].children[j] != null) {
								if (enemies[i].children[j].script != -1) {
									if (enemies[i].children[j].kind <= 14) {
										moveTowardTarget(enemies[i].children[j]);
									}
								}
							}
						}
					}
				}
				// Enemy timers count up to timings[1] and then hold there.
				if (enemies[i].timings[0] < enemies[i].timings[1]) {
					++enemies[i].timings[0];
				}
			}
		}
		
		if (enemies != null) {
			for (int i = 0; i < enemies.length; ++i) {
				for (int j = 0; j < enemies[i].hitRecords.length; ++j) {
					// A hit record is advanced and drawn at its owner's position only while slot 8
					// is positive and slot 9 is 0. Children are checked with the same record index
					// j.
					if (enemies[i].hitRecords[j][8] > 0 && enemies[i].hitRecords[j][9] == 0) {
						advanceAnimation( enemies[i].hitRecords[j], enemies[i].posX, enemies[i].posY, enemies[i].kind, this.cameraPos[0], this.cameraPos[1], true);
					}
					if (enemies[i].children != null) {
						for (int k = 0; k < enemies[i].children.length; ++k) {
							if (enemies[i].children[k] == null || enemies[i].children[k].hitRecords[j][8] <= 0 || enemies[i].children[k].hitRecords[j][9] != 0) {
								continue;
							}

							advanceAnimation( enemies[i].children[k].hitRecords[j], enemies[i].children[k].posX, enemies[i].children[k].posY, enemies[i].children[k].kind, this.cameraPos[0],
									this.cameraPos[1], true);
						}
					}
				}

			}
		}


		// The hero's sprite is drawn after all enemies and their hit effects.
		renderEntities(hero, this.cameraPos[0], this.cameraPos[1]);
		if (this.hero != null && this.tileImages[this.hero.kind] != null) {
			// the hero blinks while the timer runs
			if (this.hero.timings[0] % 2 == 0) {
				// The hero is drawn only on even values of timings[0]. While flags[7] runs the
				// timer, the sprite therefore shows on every other frame; at timings[0] == 0 it
				// always shows.
				renderer.drawActorSprite( this.hero, this.tileImages, this.rowY, this.spriteFrames, this.spriteOffsets, this.frameBounds, this.frameOffsets,this.cameraPos[0], this.cameraPos[1], 0, 0, 240, 320);
			}

			for (int i = 0; i < this.hero.hitRecords.length; ++i) {
				if (this.hero.hitRecords[i] != null) {
					if (this.hero.hitRecords[i][8] <= 0 || this.hero.hitRecords[i][9] != 0) {
						continue;
					}

					advanceAnimation(this.hero.hitRecords[i], this.hero.posX, this.hero.posY, this.hero.kind, this.cameraPos[0], this.cameraPos[1], true);
				}
			}
		}
		checkTileCollisions(this.hero, this.cameraPos[0], this.cameraPos[1]);

	}

	/**
	 * System.gc only asks the VM to collect garbage; it does not guarantee that memory is freed
	 * before the call returns.
	 */
	public void runGc() {
		System.gc();
	}

}
