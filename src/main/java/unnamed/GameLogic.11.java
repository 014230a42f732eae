/*
 * Runs the hero's per-frame animation and movement update, fills spawner entities with units,
 * drives two upgrade menus and an SMS purchase flow, and keeps progress in one record of 300
 * four-byte integers. Most game state lives in the short array flags2 at fixed indices, next to
 * the unit, price and event tables. resetState sets starting values. loadState must run before
 * saveState because it allocates savedState, and both walk the fields in the same fixed order.
 * sendSms sends a billing message when nextState is 1 and moves it to 2. onDialogResult counts
 * confirmations, applies the reward, saves, and sets nextState back to 0.
 */
package unnamed;

import app.billing.data.SmsBilling;
import app.sms.GameListener;
import app.sms.SmsSender;
import app.game.GameConfig;
import app.game.GameConstants2;
import app.game.GameData;
import app.game.MapMover;
import app.game.RecordStoreHelper;
import app.game.ResourceUtil;

/**
 * The class passes itself to the SmsSender it creates in openSmsConnection, so it must implement
 * GameListener.
 */
public class GameLogic extends MapMover implements GameConstants2,GameListener
{
    //Short flags
    public short[] flags2=new short[120];
    //Hero
    public GameConfig hero;
    //Money/coins
    public int coins2;
    //Camera Position
    public int[] cameraPos;
    //Buffers A,B
    public byte[] dataA,cmdQueue;
    //Counters
    public int[] counters2;
    //Unit levels
    public int[] levels;
    //Attack delays
    public int[] cooldowns;
    //Enemy kill counters
    public int[] enemyKillCounts;
    public int[] bonuses;
    public byte[][] laneTimers;
    /**
     * Sets which animation is used while attacking: baseLevel on the ground and baseLevel+1 in the
     * air.
     */
    public int baseLevel;

    //Current free slot. Used for spawning.
    int freeSlot;
    //State saved to the record store.
    public int[] savedState;
    /**
     * Entry 0 names the record store that saveState and loadState use.
     */
    String[] saveKeys;
    /**
     * 6 makes resetBuffers shift the history buffers; the upgrade menus set -1 when they close.
     */
    int pageIndex;
    //Hero upgrade values: 0: level; 1: max health; 2: health per level; 4: max level.
    public int[] prices;
    /**
     * Column 0 of each row is a 0/1 flag; findActiveSlot picks the last row with 1. Rows 1 and 2
     * also hold a second value, 1500 and 8000.
     */
    public int[][] eventTable;
    /**Unit table.
     * Rows: 0: hero, 1: base, 2: other buildings.
     * Columns: 0: level; 3: max level; 4: base damage; 5: current damage; 6: damage added per level.
     */
    public int[][] unitStats;
    /**
     * Result code of the last upgrade attempt, shown in menu sub-state 2: 4 means success, 1 means
     * already at max level, 0 means not enough coins. It is cleared to 0 when that screen closes.
     */
    public int ammo;

    /**
     * The SmsSender that sendSms queues billing messages on; openSmsConnection creates it.
     */
    public SmsSender font;
    /**
     * Purchase progress: sendSms only sends when this is 1 and then sets 2; onDialogResult sets 0.
     */
    public byte nextState;
    /**
     * mode3 holds the last purchase outcome: 1 means the reward was granted, 3 means a
     * confirmation was counted but more are needed, and 2 means it failed. comboIndex is set to 1
     * by the refill reward.
     */
    public byte mode3,comboIndex;
    /**
     * Reward flags set to 1 by onDialogResult; index 2 also stops resetState from resetting levels
     * and unitStats.
     */
    public byte[] flags;
    /**
     * Coins added by reward 28.
     */
    public int bonusCoins;
    /**
     * Set to 1 each time sendSms runs.
     */
    public byte flag3;
    /**
     * Index of the current purchase into choiceCounts, codesStr and levelOrder; phase 2 also
     * selects billing command 1.
     */
    int phase;
    /**
     * Per phase, column 0 counts successful confirmations and column 1 is the count needed before
     * the reward is granted.
     */
    public int[][]choiceCounts;
    public String[] codesStr;
    public int[]levelOrder;
    public byte bossFlag;
    /**
     * On a successful score dialog, entry 1 is copied into entry 0 before saveStats.
     */
    int[]pendingScores;
    /**
     * Set to 4 or 5 by a score dialog result, for success or failure.
     */
    byte inputState;
    public SmsBilling channel;
    /**
     * When true, the next onDialogResult call is handled as a score dialog rather than a purchase,
     * and the flag is then cleared.
     */
    public boolean paintable;


    //move,attack/throw,jump
    public void updateGame()
    {

        // Animation and physics only run while direction is 0; runScript below runs every call.
        if(hero.direction==0)
        {
            if(hero.health[0]>0)
            {


                // With stateFlags[6] set, the animation follows the horizontal keys; without it,
                // the animation follows the sign of velocityY.
                if(hero.stateFlags[6])
                {

                    if(!hero.stateFlags[9])
                    {
                        // Bits 4 and 8 of keyBits are the left/right keys; any of them selects the
                        // moving animation.
                        int keyState=hero.keyBits&12;

                        //left or right
                        if(keyState!=0)
                        {
                            if(hero.attacking)
                            {
                                // An attack overrides the walk or idle animation, so the attack
                                // animation is chosen first.
                                hero.animation=baseLevel;hero.id=0;
                            }
                            else
                            {
                                hero.animation=2;hero.id=0;}

                            hero.animChanged=true;
                        }
                        else
                        {
                            if(hero.attacking)
                            {
                                hero.animation=baseLevel;hero.id=0;}
                            else
                            {hero.animation=0;hero.id=0;}

                            hero.animChanged=true;
                        }
                    }
                }
                else
                    if(!hero.stateFlags[9])
                    {
                        // Positive velocityY picks animation 3 and otherwise 4. In the
                        // non-attacking positive case, animChanged is not set here.
                        if(hero.velocityY>0)
                        {
                            if(hero.attacking)
                            {
                                hero.animChanged=true;
                                hero.animation=baseLevel+1;
                                hero.id=0;

                            }
                            else
                            {
                                hero.animation=3;hero.id=0;
                            }
                        }
                        else
                        {
                            if(hero.attacking)
                            {
                                hero.animChanged=true;
                                hero.animation=baseLevel+1;
                                hero.id=0;
                            }
                            else
                            {
                                hero.animChanged=true;
                                hero.animation=4;hero.id=0;
                            }
                        }
                    }
            }
            // Ground contact and walking off an edge are checked only while flags2[3] is 0.
            if(flags2[3]==0)
            {
                //Ground/gravity.

                updateGroundState(hero);

                //Check if hero walks off.
                updateVerticalMove(hero);
            }
            if(flags2[87]==0)
            {
                // Drops every key bit above the lowest two, including the left/right bits read
                // above, unless flags2[87] is set.
                hero.keyBits&=3;
            }

        }
        runScript(hero, null, 0, 0);
        // The attack ends on the second-to-last frame of its animation. For example, with 6 frames
        // in animFrames[0][animState[0]], attacking clears at frameIndex 4. This only applies when
        // animState[0] is at least 3 and stateFlags[10] is clear.
        if (!hero.stateFlags[10] && hero.animState[0] >= 3 && hero.frameIndex == animFrames[0][hero.animState[0]].length - 2) {
            hero.attacking = false;
        }
    }

    /**
     * Fills spawner entities' spawned arrays. Type 9 adds one patrolling unit; type 10 places
     * units at the camera edges. count is only read for type 10 with side other than 1 or 2.
     */
    private void spawnEntities(GameData gameEntity,int count,int side)
    {
        // Takes the first slot that is null or holds an inactive unit.
        for(int i=0;i<gameEntity.spawned.length;i++)
        {
            if(gameEntity.spawned[i]==null || !gameEntity.spawned[i].active)
            {
                freeSlot=i;
                break;
            }
        }
        if(freeSlot<gameEntity.spawned.length)
        {

            switch(gameEntity.type)
            {
                case 9:
                    //Spawn only if the slot is empty or its unit is gone.
                    if(gameEntity.spawned[freeSlot]==null || (gameEntity.spawned[freeSlot].stateFlags[0] &&!gameEntity.stateFlags[0]))
                    {
                        byte[]type2={1,2};
                        // The patrol range is 100 to each side of the spawner, so a spawner at x
                        // 500 patrols 400 to 600.
                        gameEntity.spawned[freeSlot]=(GameData)createUnit(1,gameEntity.x,gameEntity.y,(byte)2,gameEntity.x-100,0,gameEntity.x+100,topY);
                        gameEntity.spawned[freeSlot].stateFlags[0]=false;
                        gameEntity.spawned[freeSlot].active=true;
                        // Current and maximum health both start at column 0 of UNIT_STATS for the
                        // new unit's type.
                        gameEntity.spawned[freeSlot].health[0]=
                        gameEntity.spawned[freeSlot].health[1]=UNIT_STATS[gameEntity.spawned[freeSlot].type][0];
                        // Picks variant 1 or 2 at random.
                        gameEntity.spawned[freeSlot].variant=(short)type2[ResourceUtil.nextRandom(2)];
                    }
                    break;
                case 10:
                {
                    {
                        // Spawn points are the left camera edge and 240 to its right; the byte
                        // argument differs, 2 on the left and 1 on the right.
                        int[]xPos={cameraPos[0],cameraPos[0]+240};
                        int[]type={2,1};
                        if(side==1)
                        {
                            gameEntity.spawned[freeSlot]=(GameData)createUnit(2,xPos[0],64,(byte)2,-32,topY,groundY+64,topY);
                            gameEntity.spawned[freeSlot].stateFlags[2]=true;
                            gameEntity.spawned[freeSlot].active=true;
                            gameEntity.spawned[freeSlot].health[0]=
                            gameEntity.spawned[freeSlot].health[1]=UNIT_STATS[gameEntity.spawned[freeSlot].type][0];

                        }
                        else
                            if(side==2)
                            {
                                gameEntity.spawned[freeSlot]=(GameData)createUnit(2,xPos[1],64,(byte)1,-32,topY,groundY+64,topY);
                                gameEntity.spawned[freeSlot].stateFlags[2]=true;
                                gameEntity.spawned[freeSlot].active=true;
                                gameEntity.spawned[freeSlot].health[0]=
                            gameEntity.spawned[freeSlot].health[1]=UNIT_STATS[gameEntity.spawned[freeSlot].type][0];

                            }
                            else
                            {
                                // Writes slots 0 to count-1 and ignores freeSlot. count must be at
                                // most 2 because xPos and type have two entries.
                                for(int i=0;i<count;i++)
                                {

                                    gameEntity.spawned[i]=(GameData)createUnit(2,xPos[i],64,(byte)type[i],-32,topY,groundY+64,topY);
                                    gameEntity.spawned[i].stateFlags[2]=true;
                                    gameEntity.spawned[i].active=true;
                                    gameEntity.spawned[i].health[0]=
                            gameEntity.spawned[i].health[1]=UNIT_STATS[gameEntity.spawned[i].type][0];
                                }
                            }
                    }
                    break;
                }
            }
        }

    }

    /**
     * Starting values for a new game. Upgrades bought through reward 26 (flags[2] set) keep their
     * levels and unitStats.
     */
    private void resetState()
    {

        flags2[0]=flags2[1]=0;

        flags2[46]=flags2[44]=0;
        flags2[32]=0;
        currentMode=mode;
        flags2[64]=0;
        flags2[57]=0;

        coins2=1000;
        for(int i=0;i<enemyKillCounts.length;i++)
        {
            enemyKillCounts[i]=0;
        }
        // All kill counters are 0 except entries 13 and 15, which start at 10.
        enemyKillCounts[15]=enemyKillCounts[13]=10;

        if(flags[2]==0)
        {
            unitStats=new int[][]{
                    //0:Hero
                    {0,5,200,7,30,30,30,0,200,100,100},
                    //1:Base
                    {0,10,180,7,50,50,25,0,200,100,100},
                    //2:Other buildings
                    {0,30,100,7,100,100,50,0,200,100,100},

            };
        }
        // Rebuilt on every reset, whatever flags[2] holds.
        eventTable=new int[][]{
                {1},
                {0,1500},
                {0,8000}
        };

        // Level 1 with 100 maximum health, 100 health per level and a maximum level of 10,
        // following the field's index comment.
        prices=new int[]{1,100,100,1000,10};
        //level.
        if(flags[2]==0)
        {
            for(int i=0;i<3;i++)
                levels[i]=0;	}
        flags2[22]=0;
        flags2[23]=-1;
        flags2[24]=-1;

        // The hero restarts at 100 health, matching prices[1].
        hero.health[0]=
            hero.health[1]=100;
        //Bonuses
        for(int i=0;i<bonuses.length;i++)
            bonuses[i]=0;
        for(int i=0;i<laneTimers.length;i++)
        {
            laneTimers[i][1]=0;
        }

        flags2[2]=0;
        //Items
        for(int i=0;i<items.length;i++)
            items[i]=0;

    }

    /**
     * Packs every persistent field into savedState and writes it as record 1: a marker byte 1
     * followed by 4 bytes per entry, 1201 bytes in all. The write order here must match the read
     * order in loadState exactly, or every later field loads shifted.
     */
    private void saveState()
    {
        int i=0;
        byte[]result=new byte[1+(savedState.length*4)];

        savedState[i++]=flags2[0];
        savedState[i++]=flags2[1];

        savedState[i++]=flags2[46];
        savedState[i++]=currentMode;
        savedState[i++]=flags2[64];
        savedState[i++]=flags2[57];
        savedState[i++]=coins2;


        for(int j=0;j<enemyKillCounts.length;j++)
        {
            savedState[i++]=enemyKillCounts[j];
        }
        //secondary flags
        savedState[i++]=flags2[23];
        savedState[i++]=flags2[24];

        savedState[i++]=flags2[22];
        savedState[i++]=hero.health[0];
        for(int j=0;j<bonuses.length;j++)
        {
            savedState[i++]=bonuses[j];
        }

        // Level and column 0 alternate per row, so three rows produce six entries.
        for(int j=0;j<unitStats.length;j++)
        {
            savedState[i++]=levels[j];
            savedState[i++]=unitStats[j][0];
        }
        for(int j=0;j<unitStats.length;j++)
        {
            savedState[i++]=unitStats[j][1];
        }
        for(int j=0;j<unitStats.length;j++)
        {
            savedState[i++]=unitStats[j][5];
        }
        for(int j=0;j<cooldowns.length;j++)
        {
            savedState[i++]=cooldowns[j];
        }
        for(int j=0;j<eventTable.length;j++)
        {
            savedState[i++]=eventTable[j][0];
        }
        for(int j=0;j<laneTimers.length;j++)
            savedState[i++]=laneTimers[j][1];
        savedState[i++]=prices[0];
        savedState[i++]=prices[1];
        savedState[i++]=prices[2];
        savedState[i++]=prices[3];

        savedState[i++]=flags2[72];
        savedState[i++]=hero.health[1];
        savedState[i++]=flags2[73];
        //Save buyable items
        for(int j=0;j<items.length;j++)
        {
            savedState[i++]=items[j];
        }
        //Save special items flags
        for(int j=0;j<flags.length;j++)
            savedState[i++]=flags[j];
        for(int j=0;j<choiceCounts.length;j++)
            savedState[i++]=choiceCounts[j][0];
        savedState[i++]=bossFlag;
        // Entries past the last field keep whatever savedState already held and are written out as
        // well.
        int s=0;
        result[s++]=(byte)1;
        for(int l=0;l<savedState.length;l++)
        {
            byte[] array3=ResourceUtil.toBytes(savedState[l],4);
            for(int j=0;j<array3.length;j++)
            {
                result[s++]=array3[j];
            }
        }
        RecordStoreHelper rsm=new RecordStoreHelper( saveKeys[0]);
        // An empty store gets its first record; otherwise record 1 is overwritten.
        if(rsm.getCount()==0)
        {
            rsm.addRecord(result,0,result.length);
        }
        else
        {
            rsm.setRecord(1,result,0,result.length);
        }
        rsm.close();
        rsm=null;	}

    /**
     * Reads record 1 back into savedState and then into the fields, in saveState's order.
     */
    private void loadState()
    {

        savedState=new int[300];
        byte[]toSave=new byte[1+savedState.length*4];
        byte[] array3=new byte[4];
        int j,l;

        RecordStoreHelper rsm=new RecordStoreHelper(saveKeys[0]);
        int count=rsm.getCount();
        byte[] temp;
        // In a new store, a placeholder with marker -1 is added first, so saveState, seeing one
        // record, overwrites record 1 with the current values before they are read back.
        if(count==0)
        {
            toSave[0]=-1;
            rsm.addRecord(toSave,0,toSave.length);
            saveState();
            temp=rsm.getRecord(1);
        }
        else
        {

            temp=rsm.getRecord(1);
            // A record of any other length than 1201 bytes is not used. The store is deleted and a
            // zero-filled buffer with marker -1 is decoded instead, so every field loads as 0.
            if(temp.length!=savedState.length*4+1)
            {
                rsm.deleteStore();
                temp=new byte[1+savedState.length*4];
                temp[0]=-1;
                rsm.addRecord(temp,0,temp.length);
            }
        }
        rsm.close();
        rsm=null;
        // Decoding starts at byte 1 to skip the marker, four bytes per entry.
        int u=1;
        for(l=0;l<savedState.length;l++)
        {
            for(j=0;j<array3.length;j++)
            {
                array3[j]=temp[u++];
            }
            savedState[l]=(int)ResourceUtil.bytesToLong(array3);
        }

        int i=0;


        // flags2 entries are shorts and laneTimers, items, flags and bossFlag are bytes, so saved
        // values outside those ranges are truncated on load.
        flags2[0]=(short)savedState[i++];
        flags2[1]=(short)savedState[i++];

        flags2[46]=(short)savedState[i++];
        currentMode=savedState[i++];
        flags2[64]=(short)savedState[i++];
        flags2[57]=(short)savedState[i++];
        coins2=savedState[i++];
        for(j=0;j<enemyKillCounts.length;j++)
        {
            enemyKillCounts[j]=savedState[i++];
        }
        flags2[23]=(short)savedState[i++];
        flags2[24]=(short)savedState[i++];
        flags2[22]=(short)savedState[i++];
        hero.health[0]=savedState[i++];
        for(j=0;j<bonuses.length;j++)
        {
            bonuses[j]=savedState[i++];
        }
        for(j=0;j<unitStats.length;j++)
        {
            levels[j]=savedState[i++];
            unitStats[j][0]=savedState[i++];
        }
        for(j=0;j<unitStats.length;j++)
            unitStats[j][1]=savedState[i++];
        for(j=0;j<unitStats.length;j++)
            unitStats[j][5]=savedState[i++];
        for(j=0;j<cooldowns.length;j++)
        {
            cooldowns[j]=savedState[i++];
        }
        for(j=0;j<eventTable.length;j++)
            eventTable[j][0]=savedState[i++];

        for(j=0;j<laneTimers.length;j++)
        {
            laneTimers[j][1]=(byte)savedState[i++];
        }
        prices[0]=savedState[i++];
        prices[1]=savedState[i++];
        prices[2]=savedState[i++];
        prices[3]=savedState[i++];
        flags2[72]=(short)savedState[i++];
        hero.health[1]=savedState[i++];
        flags2[73]=(short)savedState[i++];
        for(j=0;j<items.length;j++)
            items[j]=(byte)savedState[i++];
        for(j=0;j<flags.length;j++)
            flags[j]=(byte)savedState[i++];
        for(j=0;j<choiceCounts.length;j++)
            choiceCounts[j][0]=savedState[i++];
        bossFlag=(byte)savedState[i++];

    }
    /**
     * Clears flags2[5] and the first three counters; on page 6 it also shifts the two history
     * buffers.
     */
    public void resetBuffers()
    {

        flags2[5]=0;

        counters2[0]=0;

        counters2[1]=0;
        counters2[2]=0;

        switch(pageIndex)
        {
            case 6:
                shiftHistory(dataA,4);
                shiftHistory(cmdQueue,18);
                break;
        }




    }
    //Hero health upgrade menu.
    public void handleActionA(int index2)
    {
        switch(flags2[88])
        {
            case 0:
                if(getValue(53)==1 || getValue(-21)==1 ||getValue(-5)==1)
                {
                    //Upgrade menu
                    if(prices[0]<prices[4])
                    {flags2[88]=1;setValue(index2, 0);
                    }
                    //Exit
                    else
                    {
                        shiftHistory(cmdQueue,14);

                        counters2[2]=0;
                        pageIndex=-1;
                        saveState();
                        setValue(index2, 0);

                    }
                }
                else
                    if(getValue(-22)==1 ||getValue(-11)==1)
                    {


                        shiftHistory(cmdQueue,14);

                        counters2[2]=0;
                        pageIndex=-1;
                        saveState();
                        setValue(index2, 0);

                    }
                break;
            case 1:
                if(getValue(53)==1 || getValue(-21)==1 ||getValue(-5)==1)
                {
                    setValue(index2, 0);
                    // The cost is 1000*level*(level+1). At level 1 it is 2000, so the starting
                    // 1000 coins are not enough. Maximum health becomes (level+1)*prices[2]: 200
                    // at level 1, then 300, and so on. The hero is fully healed.
                    if(prices[0]>=prices[4])
                    {ammo=1;flags2[88]=2;}
                    else
                        if(coins2<1000*prices[0]*(prices[0]+1))
                        {ammo=0;flags2[88]=2;}
                        else
                        {

                            coins2-=1000*prices[0]*(prices[0]+1);
                            if(coins2<0)
                                coins2=0;
                            prices[1]=(prices[0]+1)*prices[2];
                            hero.health[0]=
                            hero.health[1]=prices[1];

                            prices[0]++;
                            flags2[88]=2;
                            ammo=4;
                            saveState();
                        }

                }
                else
                    if(getValue(-22)==1 ||getValue(-11)==1)
                    {
                        flags2[88]=0;
                        setValue(index2, 0);
                    }
                break;
            case 2:
                if(getValue(53)==1 || getValue(-21)==1 ||getValue(-5)==1 || getValue(-22)==1 ||getValue(-11)==1)
                {
                    flags2[88]=0;
                    ammo=0;
                    saveState();
                    setValue(index2, 0);
                }
                break;

        }
    }
    //Hero damage upgrade menu.
    public void handleActionB(int index2)
    {
        switch(flags2[88])
        {
            case 0:
                if(getValue(53)==1 || getValue(-21)==1 ||getValue(-5)==1)
                {
                    if(unitStats[0][0]<unitStats[0][3])
                    {flags2[88]=1;setValue(index2, 0);
                    }
                    //Exit
                    else
                    {
                        shiftHistory(cmdQueue,14);

                        counters2[2]=0;
                        pageIndex=-1;
                        saveState();
                        setValue(index2, 0);

                    }
                }
                else
                    if(getValue(-22)==1 ||getValue(-11)==1)
                    {


                        shiftHistory(cmdQueue,14);

                        counters2[2]=0;
                        pageIndex=-1;
                        saveState();
                        setValue(index2, 0);

                    }
                break;
            case 1:
                if(getValue(53)==1 || getValue(-21)==1 ||getValue(-5)==1)
                {
                    // Purchase is only possible below maximum level and while flags2[18] is 0.
                    if(unitStats[0][0]<unitStats[0][3] && flags2[18]==0)
                    {
                        if(unitStats[0][0]>=unitStats[0][3])
                        {ammo=1;flags2[88]=2;}
                        else
                        {
                            // The cost is damage*column1 + (level+2)^2*column2. From the starting
                            // hero row: 30*5 + 4*200 = 950 coins.
                            int cost=unitStats[0][5]*unitStats[0][1]+(unitStats[0][0]+2)*(unitStats[0][0]+2)*unitStats[0][2];
                            if(coins2<cost)
                            {ammo=0;flags2[88]=2;}
                            else
                            {

                                // Keeps the damage from before the upgrade.
                                flags2[97]=(short)unitStats[0][5];
                                //Damage
                                unitStats[0][5]=unitStats[0][4]+(unitStats[0][0]+1)*unitStats[0][6];
                                coins2-=cost;
                                if(coins2<0)
                                    coins2=0;
                                //Level added.
                                unitStats[0][0]++;
                                levels[0]=unitStats[0][0];	flags2[88]=2;
                                ammo=4;
                                updateStats();
                                saveState();
                            }
                        }
                    }
                    setValue(index2, 0);
                }
                else
                    if(getValue(-22)==1 ||getValue(-11)==1)
                    {
                        // Unlike handleActionA, going back from the confirm screen also saves.
                        flags2[88]=0;
                        saveState();
                        setValue(index2, 0);
                    }
                break;
            case 2:
                if(getValue(53)==1 || getValue(-21)==1 ||getValue(-5)==1 || getValue(-22)==1 ||getValue(-11)==1)
                {
                    flags2[88]=0;
                    ammo=0;
                    saveState();
                    setValue(index2, 0);
                }
                break;

        }
    }

    /**
     * Stores in flags2[81] the last row whose flag is 1; when no row is flagged, flags2[81] keeps
     * its old value. With the reset table this is row 0.
     */
    public void findActiveSlot()
    {
        for(int i=0;i<eventTable.length;i++)
        {
            if(eventTable[i][0]==1)
            {
                flags2[81]=(short)(i);
            }
        }
    }
    /**
     * Handles a dialog result: when paintable is set it is treated as a score submission,
     * otherwise as a purchase. Exceptions are printed and swallowed, and then nextState and mode3
     * are not updated.
     */
    public void onDialogResult(String text1, String arg1, String arg2, boolean b1) {
        try
        {
            if(paintable)
            {
                if(b1)
                {
                    pendingScores[0]=pendingScores[1];
                    saveStats();

                    inputState=4;
                }
                else
                {
                    inputState=5;
                }
                paintable=false;
                return;
            }
            if(b1)
            {
                choiceCounts[phase][0]++;
                // The reward is granted only when the count reaches the target for this phase. The
                // reward is picked by the first byte of cmdQueue.
                if(choiceCounts[phase][0]==choiceCounts[phase][1])
                {
                    switch(cmdQueue[0])
                    {
                        case 22:
                            flags[0]=1;
                            break;
                        case 24:
                            hero.health[0]=hero.health[1];
                            hero.energy[0]=hero.energy[1];
                            setDirection(hero,0,0,0);
                            comboIndex=1;
                            break;
                        case 25:
                            // Every cooldown is set to -1 for reward 25.
                            for(int i=0;i<cooldowns.length;i++)
                            {
                                cooldowns[i]=-1;
                            }
                            flags[1]=1;
                            break;
                        case 26:
                            for(int i=0;i<eventTable.length;i++)
                            {
                                eventTable[i][0]=1;
                            }
                            // Reward 26 sets every unit row to level 7 with damage base +
                            // 7*per-level; for the hero that is 30 + 7*30 = 240. bonuses must have
                            // at least as many entries as unitStats has rows.
                            for(int i=0;i<unitStats.length;i++)
                            {
                                bonuses[i]=0;
                                unitStats[i][0]=7;
                                levels[i]=unitStats[i][0];
                                unitStats[i][5]=unitStats[i][4]+unitStats[i][0]*unitStats[i][6];
                            }
                            eventTable=new int[][]{
                                    {1},
                                    {1,1500},
                                    {1,8000}
                            };

                            flags[2]=1;
                            bossFlag=2;
                            break;
                        case 28:
                            flags[3]=1;
                            coins2+=bonusCoins;
                            break;
                    }

                    // The counter restarts so the same phase can be bought again.
                    choiceCounts[phase][0]=0;
                    mode3=1;
                }
                else
                {
                    mode3=3;
                }
                saveState();
            }
            else
            {
                mode3=2;

            }

            nextState=0;
        }
        catch(Exception e)
        {e.printStackTrace();}
    }
    public void openSmsConnection()
    {
        try {
            // If the constructor throws ClassNotFoundException, the error is printed and font
            // keeps its previous value.
            font=new SmsSender(this);
            font.setPrefix("sms://");
        } catch (ClassNotFoundException se) {
            se.printStackTrace();
        }
    }

    /**
     * Sends one billing message per request, only when nextState is 1.
     */
    public void sendSms() {
        if(nextState==1)
        {
            try
            {
                // Billing type 0 builds the message body here from a command pair, where entry 1
                // is the destination and entry 0 starts the body. Other types get a ready message
                // from buildMessage.
                if(channel.getBillingType()==0)
                {String[] temp;
                if(phase==2)
                    temp=channel.getCommand(1);
                else
                    temp=channel.getCommand(2);
                font.enqueue(temp[1],new StringBuffer().append(temp[0]).append(" 58 056 Z600 ").append(channel.getUserId()).append(" ").append(channel.getGameId()).append(" ").append(channel.getChannelId()).append(" ").append(channel.getHandsetModel()).append(" ").append(channel.getClientVersion()).append(" ").append(codesStr[phase]).append(" 0").append(phase).append(" Z600").toString(),null);
                }
                else
                {
                    String[]message=channel.buildMessage(levelOrder[phase],58);
                        font.enqueue(message[1],message[0],null);
                }
            }
            catch(Exception e)
            {e.printStackTrace();}
            // Runs even when sending threw, so a failed send is not retried by a later call.
            nextState=2;
            flag3=1;
        }
    }
}
