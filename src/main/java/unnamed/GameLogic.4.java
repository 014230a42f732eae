/*
 * Runs per-update enemy and object behaviour for a side-view game. updateActor advances each
 * actor's AI stage in size[0], and then runScript interprets the selected script from
 * GameConstants2.scripts. In stage 1 an attack-delay counter runs; when it expires, the actor
 * enters stage 4 with a script picked from weighted behaviour tables. Stage 2 switches to a hurt
 * or defeat script. The chosen script is addressed by targetIndex, read from the cursor delay, and
 * paused by the countdown index. isOnScreen bounds activity to a window around cameraPos, and
 * spawnEffects emits particles on frames marked -3. The flags2 slots are shared by both paths.
 */
package unnamed;

import app.game.Actor;
import app.game.Actor2;
import app.game.GameConfig;
import app.game.GameConstants2;
import app.game.GameData;
import app.game.MapMover;
import app.game.ResourceUtil;
import app.sms.GameListener;

/// Game simulation: actor behaviour scripts, enemy AI updates, effect spawning and on-screen checks.
public class GameLogic extends MapMover implements GameConstants2, GameListener 
{
	/**
	 * Target passed to runScript by updateActor; its position, state and flags drive scripts, and
	 * flags[10] being set suspends all AI stages.
	 */
	public GameConfig hero;
	/**
	 * Camera x at [0] and y at [1]; isOnScreen measures every visibility window from these two
	 * values.
	 */
	public int[] cameraPos;
	/**
	 * Set to true by the -14 opcode, but only for actors of kind 10 or above.
	 */
	boolean paused;
	public int coins;
	/**
	 * Entry [2] is cleared when a finished script leads into a type-10 stage.
	 */
	public int[] levels;
	/**
	 * Slots used here: [5] gates stage advance on script end, [19] is set by -14, [69] stores the
	 * hero x from -29, and [85] is the particle counter cycling 0 to 10.
	 */
	public short[] flags2=new short[120];
	/**
	 * Per-kind number of stage-1 updates to wait before acting; the running count lives in the
	 * actor's ints[2].
	 */
	byte[] attackDelay;
	/**
	 * Indexed [kind][mode][entry], where odd entries are weights and each following entry is a
	 * script index. Per kind, the second-to-last row holds hurt scripts and the last row holds
	 * defeat scripts, each with [0] and [1] chosen by hero.state.
	 */
	int[][][] behaviorTables;

	/**
	 * Steps one actor through script scripts[kind][targetIndex] from position delay, executing
	 * negative opcodes in a loop. The loop stops at an animation entry, a wait, a return or the
	 * end marker. target supplies positions for relative placement and facing, and threshold is
	 * the x used by detect mode 20. Any exception is caught and printed, so a malformed script
	 * only ends this update.
	 */
	private void runScript(Actor actor, Actor target, int threshold, int limit)
	{
		try
		{

			int kind=actor.kind;

			if(actor.visible2)
			{

			}else
				if(actor.index-1>=0)
				{
					// A wait set by -10 counts down one per update; with a count of 3 the script
					// resumes on the fourth call, when index-1 becomes -1. Setting visible2 skips
					// the wait entirely.
					actor.index--;
					return;
				}

			// Frame count of the current animation, used only to read its last frame.
			int max=(animFrames[kind][actor.anim[0]].length);

			// A dead actor without visible2 stays frozen while the last frame of its current
			// animation has a positive first value.
			if(actor.visible2)
			{}else
				if(!actor.alive)
					if(animFrames[kind][actor.anim[0]][max-1][0]>0)
						return;

			// targetIndex -1 means no script is running, and an empty script does nothing.
			if(actor.targetIndex>=0)
				if(GameConstants2.scripts[kind][actor.targetIndex].length==0)
				{
				}else
				{ do
				{
					if(GameConstants2.scripts[kind][actor.targetIndex][actor.delay]==-2)
					{
						actor.visible2=false;
						actor.targetIndex=-1;
						actor.delay=0;
						return;
					}else if(GameConstants2.scripts[kind][actor.targetIndex][actor.delay]==-13)
					{
						///begin jump
						actor.stepCounter=0;
						actor.turnLock=-1;
						// One-entry opcodes like this advance delay by one and let the loop read
						// the next entry in the same update.
						actor.delay++;
					}else if(GameConstants2.scripts[kind][actor.targetIndex][actor.delay]==-14)
					{
						///end jump
						if(actor.kind>=10)
						{
							flags2[19]=1;
							paused=true;
							hero.grounded=false;
						}
						actor.visible=true;
						actor.stepCounter=0;
						actor.turnLock=-1;
						actor.delay++;
					}else if(GameConstants2.scripts[kind][actor.targetIndex][actor.delay]==-21)
					{
						/// stop script if dead
						if(!actor.alive)
							return;
						actor.delay++;
					}else if(GameConstants2.scripts[kind][actor.targetIndex][actor.delay]==-12)
					{
						///change state
						actor.grounded=true;
						// Consumes two entries, the opcode and the new state value narrowed to
						// byte.
						actor.state=(byte)GameConstants2.scripts[kind][actor.targetIndex][++actor.delay];
						actor.delay++;
					}else if(GameConstants2.scripts[kind][actor.targetIndex][actor.delay]==-26)
					{
						/// stop script if dead
						if(!actor.alive)
							return;
						// Consumes the opcode plus one argument that is not read.
						actor.delay+=2;
					}else if(GameConstants2.scripts[kind][actor.targetIndex][actor.delay]==-27)
					{
						/// stop script if dead
						if(!actor.alive)
							return;
						actor.delay++;
					}else if(GameConstants2.scripts[kind][actor.targetIndex][actor.delay]==-29)
					{
						///save hero X pos
						flags2[69]=(short)hero.posX;
						actor.delay++;
					}else if(GameConstants2.scripts[kind][actor.targetIndex][actor.delay]==-24)
					{
					}
					else if(GameConstants2.scripts[kind][actor.targetIndex][actor.delay]==-25)
					{
						///skip ahead
						actor.delay+=GameConstants2.scripts[kind][actor.targetIndex][actor.delay+1];
					}else if(GameConstants2.scripts[kind][actor.targetIndex][actor.delay]==-18)
					{
						///set pos
						if(!actor.alive)
							return;

						// Layout is opcode, mode, dx, dy, so four entries are consumed. Assigning
						// all four position fields together keeps base, previous and original
						// positions from lagging behind the jump. Modes 0 and 2 scale dx by the
						// target's dirDelta entry d: with target x 100 and dx 20, mode 0 gives
						// 100+20d and mode 2 gives 100-20d. Other modes leave the position
						// unchanged.
						switch(GameConstants2.scripts[kind][actor.targetIndex][actor.delay+1])
						{
							case 0:
								///set x
								actor.baseX=actor.posX=actor.prevX=actor.origX=target.posX+GameConstants2.scripts[kind][actor.targetIndex][actor.delay+2]*GameConstants2.dirDelta[target.dir];
								break;
							case 1:
								///set y
								actor.baseY=actor.posY=actor.prevY=actor.origY=target.posY+GameConstants2.scripts[kind][actor.targetIndex][actor.delay+3];
								break;
							case 2:
								actor.baseX=actor.posX=actor.prevX=actor.origX=target.posX-GameConstants2.scripts[kind][actor.targetIndex][actor.delay+2]*GameConstants2.dirDelta[target.dir];
								actor.baseY=actor.posY=actor.prevY=actor.origY=target.posY+GameConstants2.scripts[kind][actor.targetIndex][actor.delay+3];
								break;
							case 3:
								///set x and y (absolute)
								actor.baseX=actor.posX=actor.prevX=actor.origX=GameConstants2.scripts[kind][actor.targetIndex][actor.delay+2];
								actor.baseY=actor.posY=actor.prevY=actor.origY=GameConstants2.scripts[kind][actor.targetIndex][actor.delay+3];
								break;
						}
						// Facing rule used throughout: dir 2 when the target's x is greater,
						// otherwise 1.
						if(actor.dir!=((target.posX>actor.posX)?2:1))
							actor.dir=(short)((target.posX>actor.posX)?2:1);
						actor.delay+=4;
					}else if(GameConstants2.scripts[kind][actor.targetIndex][actor.delay]==-19)
					{
						///summon unit
						spawnUnit((GameData)actor,GameConstants2.scripts[kind][actor.targetIndex][actor.delay+1],GameConstants2.scripts[kind][actor.targetIndex][actor.delay+2]);
						actor.delay+=3;
					}else if(GameConstants2.scripts[kind][actor.targetIndex][actor.delay]==-23)
					{
						actor.delay++;
					}else if(GameConstants2.scripts[kind][actor.targetIndex][actor.delay]==-11)
					{
						actor.delay++;
					}else if(GameConstants2.scripts[kind][actor.targetIndex][actor.delay]==-15)
					{
						///delete when alive
						if(!actor.alive)
							return;
						// flags[0] later triggers the one-time drop in updateActor.
						actor.flags[0]=true;
						actor.active=false;
						actor.velocity[0]=0;
						actor.delay++;

						if(actor.kind>0)
						{
							// Raises the hero's speedRange[0] by 2, capped at speedRange[1]; from
							// 9 with a cap of 10 it becomes 11 and is clamped to 10.
							hero.speedRange[0]+=2;
							if(hero.speedRange[0]>=hero.speedRange[1])
							{
								hero.speedRange[0]=hero.speedRange[1];
							}
						}
					}else
					if(GameConstants2.scripts[kind][actor.targetIndex][actor.delay]==-3)
					{
						///face the target
						if(actor.dir!=((target.posX>actor.posX)?2:1))
							actor.dir=(short)((target.posX>actor.posX)?2:1);
						actor.delay++;

					}else if(GameConstants2.scripts[kind][actor.targetIndex][actor.delay]==-4)
					{
						///face away from the target
						if(actor.dir!=((target.posX<=actor.posX)?2:1))
							actor.dir=(short)((target.posX<=actor.posX)?2:1);
						actor.delay++;

					}
					else
					if(GameConstants2.scripts[kind][actor.targetIndex][actor.delay]==-16)
					{
						///turn if idle
						if(actor.stepCounter!=0||actor.turnLock!=-1)
						{}
						else{
							if(actor.dir!=((target.posX>actor.posX)?2:1))
								actor.dir=(short)((target.posX>actor.posX)?2:1);
							actor.delay++;
						}
						return;
					}else if(GameConstants2.scripts[kind][actor.targetIndex][actor.delay]==-10)
					{
						///wait for a number of updates
						actor.index=(GameConstants2.scripts[kind][actor.targetIndex][++actor.delay]);
						actor.delay++;
						return;
					}
					else if(GameConstants2.scripts[kind][actor.targetIndex][actor.delay]==-8)
					{
						///skip the following turn if already facing that way
						actor.delay++;
						if(GameConstants2.scripts[kind][actor.targetIndex][actor.delay+2]==-3)
						{
							if(actor.dir==((target.posX>actor.posX)?2:1))
								actor.delay+=5;
						}
						else if(GameConstants2.scripts[kind][actor.targetIndex][actor.delay+2]==-4)
						{
							if(actor.dir==((target.posX<=actor.posX)?2:1))
								actor.delay+=5;
						}
					}else if(GameConstants2.scripts[kind][actor.targetIndex][actor.delay]==-9)
					{
						// Returns without advancing while moving or turn-locked, so the same -9 is
						// retried on the next update.
						if(actor.stepCounter!=0||actor.turnLock!=-1)
						{
							return;
						}
						///do if nearby
						switch(GameConstants2.scripts[kind][actor.targetIndex][actor.delay+1])
						{
							case 0:
								///center on hero x
								Actor.setQuad(actor.box,actor.posX,actor.posY,target.posX,target.posY+12);
								break;
							case 1:
								///hero is above or below
								Actor.setQuad(actor.box,actor.posX,actor.posY,target.posX,actor.posY);
								break;
							case 2:
								///hero is left or right
								Actor.setQuad(actor.box,actor.posX,actor.posY,actor.posX,target.posY);
								break;
							case 3:
								///front detect
								Actor.setQuad(actor.box,actor.posX,actor.posY,actor.posX-GameConstants2.dirDelta[actor.dir]*GameConstants2.scripts[kind][actor.targetIndex][actor.delay+2],actor.posY);
								break;
							case 4:
								///back detect
								Actor.setQuad(actor.box,actor.posX,actor.posY,actor.posX+(GameConstants2.dirDelta[actor.dir]*GameConstants2.scripts[kind][actor.targetIndex][actor.delay+2]),actor.posY);
								break;
							case 5:
								///front and below detect
								Actor.setQuad(actor.box,actor.posX,actor.posY,target.posX-GameConstants2.scripts[kind][actor.targetIndex][actor.delay+2]*GameConstants2.dirDelta[target.dir],target.posY+GameConstants2.scripts[kind][actor.targetIndex][actor.delay+3]);
								break;
							case 6:
								///down to the bottom of the hit box
								Actor.setQuad(actor.box,actor.posX,actor.posY,actor.posX,actor.posY+actor.rect[3]);
								break;
							case 7:
								///vertical span of the hit box
								Actor.setQuad(actor.box,actor.posX,actor.rect[1],actor.posX,actor.rect[3]);
								break;
							case 8:
								///horizontal span of the hit box
								Actor.setQuad(actor.box,actor.rect[0],actor.posY,actor.rect[2],actor.posY);
								break;
							case 9:
								///front + angle detect
								Actor.setQuad(actor.box,actor.posX,actor.posY,target.posX-GameConstants2.dirDelta[actor.dir]*GameConstants2.scripts[kind][actor.targetIndex][actor.delay+2],target.posY+GameConstants2.scripts[kind][actor.targetIndex][actor.delay+3]);
								break;
							case 10:
								///up detect
								Actor.setQuad(actor.box,actor.posX,actor.posY,actor.posX,actor.posY-GameConstants2.scripts[kind][actor.targetIndex][actor.delay+3]);
								break;
							case 11:
								///down detect
								Actor.setQuad(actor.box,actor.posX,actor.posY,actor.posX,actor.posY+GameConstants2.scripts[kind][actor.targetIndex][actor.delay+3]);
								break;
							case 12:
								///behind the hero
								Actor.setQuad(actor.box,actor.posX,actor.posY,target.posX+GameConstants2.scripts[kind][actor.targetIndex][actor.delay+2]*GameConstants2.dirDelta[actor.dir],actor.posY);
								break;
							case 13:
								///front detect ray cast
								Actor.setQuad(actor.box,actor.posX,actor.posY,(actor.posX-(animFrames[kind][GameConstants2.scripts[kind][actor.targetIndex][actor.delay+4]].length-2)*GameConstants2.scripts[kind][actor.targetIndex][actor.delay+8]*GameConstants2.dirDelta[actor.dir]),actor.posY);
								break;
							case 14:
								///side detect
								Actor.setQuad(actor.box,actor.posX,actor.posY,actor.posX-GameConstants2.dirDelta[actor.dir]*GameConstants2.scripts[kind][actor.targetIndex][actor.delay+2],actor.posY+GameConstants2.scripts[kind][actor.targetIndex][actor.delay+3]);
								break;
							case 15:
								///entire hit box
								Actor.setQuad(actor.box,actor.rect[0],actor.rect[1],actor.rect[2],actor.rect[3]);
								break;
							case 16:
								///up detect ray cast
								Actor.setQuad(actor.box,actor.posX,actor.posY,actor.posX,actor.posY-(animFrames[kind][GameConstants2.scripts[kind][actor.targetIndex][actor.delay+4]][0][0])*GameConstants2.scripts[kind][actor.targetIndex][actor.delay+8]);
								break;
							case 17:
								///front + up detect ray cast
								Actor.setQuad(actor.box,actor.posX,actor.posY,actor.posX-(animFrames[kind][GameConstants2.scripts[kind][actor.targetIndex][actor.delay+4]].length-2)*GameConstants2.scripts[kind][actor.targetIndex][actor.delay+8]*GameConstants2.dirDelta[actor.dir],actor.posY-(animFrames[kind][GameConstants2.scripts[kind][actor.targetIndex][actor.delay+4]].length-2)*GameConstants2.scripts[kind][actor.targetIndex][actor.delay+8]);
								break;
							case 18:
								///down detect ray cast
								Actor.setQuad(actor.box,actor.posX,actor.posY,actor.posX,actor.posY+(animFrames[kind][GameConstants2.scripts[kind][actor.targetIndex][actor.delay+4]].length-2)*GameConstants2.scripts[kind][actor.targetIndex][actor.delay+8]);
								break;
							case 20:
								///hero is left or right (absolute)
								Actor.setQuad(actor.box,actor.posX,actor.posY,threshold,actor.posY);
								break;
						}

						actor.delay+=4;
					}else if(GameConstants2.scripts[kind][actor.targetIndex][actor.delay]==-6)
					{
						///set turn lock and offset
						actor.turnLock=(byte)GameConstants2.scripts[kind][actor.targetIndex][actor.delay+1];
						actor.posX2[0]=(byte)GameConstants2.scripts[kind][actor.targetIndex][actor.delay+2];

						if(actor.kind==4&&actor.mode==2)
							actor.timer=actor.posX2[0]+4;

						actor.delay+=3;
					}
					else if(GameConstants2.scripts[kind][actor.targetIndex][actor.delay]>=0)
					{
						// An animation entry plus one argument runs only when visible2 is set or
						// the actor is idle. Otherwise delay stays put, the loop ends because the
						// entry is not below -2, and the entry is retried next update.
						if(actor.visible2||actor.stepCounter==0&&actor.turnLock==-1)
						{
							///set animation
							runScriptAt(actor,GameConstants2.scripts[kind][actor.targetIndex][actor.delay],0,GameConstants2.scripts[kind][actor.targetIndex][actor.delay+1]);
							actor.delay+=2;
							if(!hero.flags[10])
								actor.visible2=false;
						}
					}//this defines what to do at the end of a script which is done when a -2 is found
					else if(GameConstants2.scripts[kind][actor.targetIndex][actor.delay]==-2)
					{
						actor.targetIndex=-1;
						actor.delay=0;
						if(flags2[5]==4)
						{
							if(stageData[currentMode][stageIndex[currentMode]][0]==2||stageData[currentMode][stageIndex[currentMode]][0]==9)
							{
								flags2[5]=0;
								stageIndex[currentMode]++;
							}
							//if this leads to the ending
							if(stageData[currentMode][stageIndex[currentMode]][0]==10)
							{
								flags2[5]=0;
								stageIndex[currentMode]++;
								hero.state=(byte)1;
								coins=1;
								levels[2]=0;
								return;
							}
						}
						return;
					}

				}while(GameConstants2.scripts[kind][actor.targetIndex][actor.delay]<-2);
				}
		}catch(Exception e)
		{e.printStackTrace();}
	}

	/**
	 * Advances one actor's AI stage machine, then handles drops and child actors. Stage 0 is
	 * promoted to 1, and stage 1 counts up in ints[2]. Once the count exceeds attackDelay[kind],
	 * the stage becomes 4 and a script is picked; with a delay of 5 this happens on the sixth
	 * stage-1 update. mode2 alternates between starting the fixed script 0 and a weighted,
	 * range-checked choice.
	 */
	private void updateActor(GameData actor)
	{
		int i=0;
		int j=0;
		boolean b=false;

		if(actor.active)
		{
			if(hero.flags[10])
			{
				;
			}else
			{
				///for hostile entities, hero is always targeted
				///if the hero is within range, then choose an action
				if((actor.size[0])==0)
					actor.size[0]=1;
				if((actor.size[0])==1)
				{
					actor.ints[2]=(actor.ints[2])+1;
					if((actor.ints[2])>attackDelay[actor.kind])
					{
						actor.ints[2]=(0);
						actor.size[0]=4;
						if((actor.mode2)==0)
						{
							if((int)(actor.phase)!=3)
							{
								actor.targetIndex=(0);
								actor.delay=0;
							}

							// Kind 3 in mode 1 opens with script 2 instead of script 0.
							if(actor.kind==3&&actor.mode==(1))
							{
								actor.targetIndex=2;
								actor.delay=0;
							}
							actor.mode2=(1);
						}else
						{
							// Random roll from 1 to 100 used against the cumulative weights.
							int w=ResourceUtil.nextRandom(100)+1;
							///is hero within range?
							b=(isWithinRange(hero.posX,hero.posY,actor.posX,actor.posY,behaviorTables[actor.kind][(int)actor.mode][0],behaviorTables[actor.kind][(int)actor.mode][5]));

							if(b==true)
							{
								int m=0;
								// Weights at odd entries are summed until w reaches 100 minus the
								// running sum. With weights 30, 50 and 20, rolls 70 to 100 take
								// the first, 20 to 69 the second, and 1 to 19 the third.
								for(i=1;i<behaviorTables[actor.kind][(int)actor.mode].length;i+=2)
								{
									///pick an action by its weight
									m=(m)+behaviorTables[actor.kind][(int)actor.mode][i];
									if(w>=100-m)
									{
										j=i;
										break;
									}
								}
							}

							if((int)(actor.phase)!=3)
							{
								if(b==true)
								{
									actor.targetIndex=(behaviorTables[actor.kind][(int)actor.mode][j+1]);
									actor.delay=0;
								}else
								{
									// Out of range, the actor runs script 1.
									actor.targetIndex=(1);
									actor.delay=0;
								}
							}else
							{
								if(b==true)
								{
									// Phase-3 actors choose among scripts 0 to 2 by ints[8], which
									// rises when health falls below half.
									if(actor.ints[8]==0)
									{
										actor.targetIndex=0;
									}else
										if((actor.ints[8])==1)
										{
											actor.targetIndex=1;
										}else
										{
											actor.targetIndex=(2);
										}
									actor.delay=0;
								}
							}
							actor.mode2=(0);
						}
					}
				}

				/// react to damage
				if((actor.size[0])==2)
				{
					// velocity[0] acts as remaining health: above zero selects a hurt script, zero
					// or below selects a defeat script.
					if(actor.velocity[0]>0)
					{
						///hurt but still alive
						switch(hero.state)
						{
							// States 0 and 1 use the hurt row's entry [0], with a phase threshold
							// of 2 or 1. State 2 uses entry [1] while phase is below 3. Other
							// states keep the current script.
							case 0:
								if(actor.phase<2)
									actor.targetIndex=(behaviorTables[actor.kind][behaviorTables[actor.kind].length-2][0]);
								break;
							case 1:
								if(actor.phase<1)
									actor.targetIndex=(behaviorTables[actor.kind][behaviorTables[actor.kind].length-2][0]);
								break;
							case 2:
								if(actor.phase<3)
									actor.targetIndex=(behaviorTables[actor.kind][behaviorTables[actor.kind].length-2][1]);
								break;

						}

						// Below half of velocity[1], for example 4 against 10, ints[8] becomes 1
						// or 2 depending on hero.state. Once it is 2 it never drops back.
						if((int)(actor.phase)==3&&(actor.velocity[0])<(actor.velocity[1])/2)
							if((actor.ints[8])!=2)
							{
								if(hero.state<=1)
									actor.ints[8]=(1);
								else
									actor.ints[8]=(2);
							}
						actor.delay=0;
						actor.ints[2]=(0);
						actor.size[0]=4;
						// visible2 makes runScript bypass its wait countdown and apply the next
						// animation entry at once.
						actor.visible2=(true);
					}else
					{
						///no health left, run the defeat script
						if(hero.state<=1)
							actor.targetIndex=(behaviorTables[actor.kind][behaviorTables[actor.kind].length-1][0]);
						else
							actor.targetIndex=(behaviorTables[actor.kind][behaviorTables[actor.kind].length-1][1]);
						actor.delay=0;
						actor.ints[2]=(0);
						actor.size[0]=4;
						actor.visible2=(true);
					}
				}
				if((actor.size[0])==4)
				{
					runScript(actor,hero,0,0);
					// Returns to stage 1 only after the script ended, movement and turn lock
					// cleared, and velocity[0] is not negative.
					if(actor.targetIndex==-1&&actor.stepCounter==0&&actor.turnLock==-1&&actor.velocity[0]>=0)
					{
						actor.size[0]=1;
					}
				}
			}

			// Only kinds 1 to 9 get drop handling and child updates.
			if(actor.kind>=10||actor.kind<1)
			{
			}
			///item checks
			else
			{
				///spawn a drop once
				if(actor.flags[0]&&(actor.ints[5])==0)
				{
					ResourceUtil.nextRandom(100);
					// The drop is a fresh kind-37 actor whose layer and size class come from
					// per-kind tables.
					actor.parent=new Actor();
					actor.parent.kind=(37);
					actor.parent.layer=GameConstants2.layerOf[actor.parent.kind];
					actor.parent.sizeClass=GameConstants2.sizeOf[actor.parent.kind];
					actor.parent.parentIndex=(0);

					if(actor.parent!=null)
					{
						actor.parent.dir=(2);
						///start its script
						runScriptAt(actor.parent,actor.parent.parentIndex,0,0);
						Actor spawned=actor.parent;
						///set the hit box to the whole map
						Actor.setQuad(actor.parent.rect,(0),(0),(mapWidth),(mapHeight));
						///place it below the actor
						Actor2.setPosition(actor.parent,actor.posX,(actor.posY+24));
						// Facing dir 2, a whole-map hit box and a spawn point 24 below the owner
						// are set before this offset.
						actor.parent.posX2[0]=(12);
						actor.ints[5]=(1);
					}
				}

				// Children are updated recursively, and only those that are non-null and active.
				if(actor.dataList!=null)
					for(i=0;i<actor.dataList.length;i++)
					{
						if(actor.dataList[i]!=null)
							if(actor.dataList[i].active)
							{
								updateActor(actor.dataList[i]);
							}
					}
			}
		}
	}


	/**
	 * Returns whether an actor lies inside its kind's activity window, with inclusive edges. Kind
	 * 9 uses a wide window of camera x minus 240 to plus 480 and camera y minus 48 to plus 368.
	 * Kinds 10 to 14 always count as on screen. Kinds outside 9 to 14 use camera x minus 18 to
	 * plus 258 and camera y minus 30 to plus 350, so with camera x 100, x 358 is on and 359 is
	 * off.
	 */
	private boolean isOnScreen(GameData actor)
	{
		boolean on=false;
		///freeze actors when off the screen
		if(actor.kind>8&&actor.kind<15)
		{
			///blocks
			if(actor.kind==9)
			{
				if(!(actor.posX<cameraPos[0]-240||actor.posX>cameraPos[0]+480
					||actor.posY<cameraPos[1]-48
					||actor.posY>cameraPos[1]+320+48))
				{
					on=true;
				}
			}else
				if(actor.kind>9&&actor.kind<=14)
				{
					on=true;
				}else if(currentMode==32)
				{
					on=true;
				}
		}else{
			if(!(actor.posX<cameraPos[0]-18
				||actor.posX>cameraPos[0]+240+18
				||actor.posY<cameraPos[1]-30
				||actor.posY>cameraPos[1]+320+30))
				on=true;
		}
		return on;
	}

	/**
	 * For active, visible kinds 10 to 14, emits one particle on each update whose current frame
	 * starts with -3. dx and dy are the variant's hit box width and height. x is the box edge on
	 * the side chosen by dir.
	 */
	private void spawnEffects(GameData actor)
	{
		///spawn effect particles on effect frames
		if(actor!=null)
		{
			if(actor.active)
				if(actor.kind>=10&&actor.kind<=14)
					if(actor.visible)
						if(animFrames[actor.kind][actor.anim[0]][actor.frame][0]==-3)
						{
							int dx=(hitBoxes[actor.kind][actor.variant][2]-hitBoxes[actor.kind][actor.variant][0]);
							int dy=(hitBoxes[actor.kind][actor.variant][3]-hitBoxes[actor.kind][actor.variant][1]);
							int x=(actor.dir==1)?(actor.posX-hitBoxes[actor.kind][actor.variant][2]):(actor.posX+hitBoxes[actor.kind][actor.variant][0]);
							int y=(actor.posY-hitBoxes[actor.kind][actor.variant][1]);

							// flags2[85] selects a particle slot and is drawn only if the slot's
							// entry [8] is 0. Slots 4 and 9 use the kind-3 particle near the
							// actor's x, and the others use kind 1 across the box.
							if(actor.gridCells[flags2[85]][8]==0)
								if(flags2[85]%5==4)
								{
									drawFrame(actor,flags2[85],3,actor.posX+ResourceUtil.nextRandom(dx)/2-ResourceUtil.nextRandom(dx)/4,y-ResourceUtil.nextRandom(dy)/2,2,35,0,1,-1,1);
									setFrameDuration(35,3,1);
								}else
								{
									drawFrame(actor,flags2[85],1,x+ResourceUtil.nextRandom(dx),y-ResourceUtil.nextRandom(dy),2,35,0,1,-1,1);
									setFrameDuration(35,1,1);
								}

							// The counter advances even when the slot is skipped and wraps from 11
							// to 0, so slots 0 to 10 are cycled.
							flags2[85]++;
							if(flags2[85]>10)
								flags2[85]=0;

						}
		}

	}

	/**
	 * Mode 2 tests a >= b and mode 1 tests a <= b, while any other mode returns false; for example
	 * (3, 5, 1) gives true and (3, 5, 2) gives false.
	 */
	public boolean compareByMode(int a, int b,int oprList)
	{
		if(oprList==2)
			///a>=b
			if(a>=b)
				return true;
		if(oprList==1)
			///a<=b
			if(a<=b)
				return true;
		return false;
	}
}
