/*
 * Moves a walker along a track of circular arcs joined by straight connectors, and lets it leave
 * the track, fly under simple integer physics and land again. Each update call copies the position
 * into lastPos, steps the progress timer held in state, then moves the walker according to
 * lineState. Airborne modes test the swept line from lastPos to position against the track pieces
 * through findIntersection, which uses circleIntersect and segmentIntersect. On landing,
 * segmentIndex and segmentOffset are recomputed so path following resumes at that point. Angles
 * are whole degrees found by binary search in sineTable. The walker also reads and writes the
 * shared GameCanvas2.player action channels and flags.
 */
import javax.microedition.lcdui.Graphics;

import com.mroad.engine.act.TileMap;

/**
 * Drives the position, segmentIndex, segmentOffset, pendingShift and lineState it inherits from
 * PathWalker, plus the static lineData. The state and lineState fields are separate switches:
 * state times the lift, drop, shrink and launch steps, and lineState selects how the body moves
 * each frame.
 */
public class LineWalker extends PathWalker{
     /**
      * Frame counter for the hovering bob in lineState 14. It runs from 0 to 11 and then resets,
      * so one cycle lasts 12 frames.
      */
     private byte wobble;
     /**
      * Alternates between 0 and 1 while the walker rises, so upward speed drops by 1 and then by 2
      * on alternate frames. That averages 1.5 per frame, against 2 per frame when falling.
      */
     private byte flip=0;
     /**
      * Moves in steps of 5, or 10 in state 6. State 1 ends at 60 and state 5 at 20. States 2, 3
      * and 6 end when it reaches 0 and clamp it there.
      */
     public int progress=0;//完成进度
     public byte state=0;//0表示静止状态  1表示地面或空中放大  2地面或空中缩小  3缩小到移动状态 4离弦箭  5弹射起步  6弹射减速  7弹射空中
     /**
      * Start of the swept segment used in the landing tests. update overwrites it before anything
      * moves, so each test covers exactly one frame's motion.
      */
     public int[] lastPos=new int[]{-1,-1};//上一帧的位置
     /**
      * Kept between frames for the flight modes 4, 5 and 7. Each component is clamped to -15..15
      * before use.
      */
     int[] velocity=new int[]{0,0};//速度
     /**
      * Stores the loaded track in the static PathWalker.lineData, so building another walker
      * replaces the track for every instance.
      */
     public LineWalker(String lineFile) 
     { 

       
      PathWalker.lineData=loadLines(lineFile);
    
     }
   /**
    * Advances one frame and returns the walker's own position array, not a copy, so the caller's
    * reference also reflects later frames. An exception anywhere in the body is printed with
    * segmentIndex, and the method then returns whatever position was reached.
    */
   public int[] update()
  
   {
      
       try
       {
       // Saved before any branch moves the walker, because the landing tests below sweep from this
       // point to the new position.
       lastPos[0]=position[0];
       lastPos[1]=position[1];
       
        
        if (state == 0) 
        {
          progress = 0;
        } 
        else if(state == 1)  //state==1代表开始放大
        {
          // Rises 5 pixels per frame. Starting from progress 0, it takes 12 frames to reach 60,
          // which leaves the walker 60 pixels higher.
          position[1]-=5;
          progress += 5;
          if (progress >= 60) 
          {
            state = 2;//放大到60度后放大完毕，mario开始下落
          }

        }
        else if(state == 2)//与state==1反函数的代码
        {
          // Mirrors state 1: drops 5 pixels per frame until progress is back at 0, undoing the
          // lift.
          position[1]+=5;
          progress -= 5;
          if (progress <= 0) 
          {
            progress = 0;
            state = 0;
            
            // When the drop ends, some modes hand over to a follow-on mode: -3 to -2, 7 to 5, 13
            // to 12, 15 to 14, 16 to 8 and 17 to 9. Every other lineState is left unchanged.
            if(lineState==-3)
              lineState=-2;
              
            if(lineState==7)
            {
                lineState=5;
              
            }
            if(lineState==13)
              lineState=12;
              
            if(lineState==15)
              lineState=14;
              
            if(lineState==16)
              lineState=8;  
              
            if(lineState==17)
              lineState=9;      
              
          }
        }
        else if(state==3)//与state==1反函数的代码
        {
             
             // On each frame of this countdown, action channel 0 is forced back to 0 if it holds
             // anything else.
             if(GameCanvas2.player.getAction(0)!=0)
              GameCanvas2.player.setAction(0,0,0);
              
  
          
          // No movement here. Progress counts down by 5, and at 0 the walker returns to path
          // following with lineState 0.
          progress -= 5;
          
          if (progress <= 0) 
          {
            progress = 0;
            state = 0;
            lineState=0;
          }
        }
        else if(state==4)//对上升动作进行控制
        {

            // Waits, frame after frame, until action channel 1 is idle (0). It then starts action
            // 1 on that channel and switches to lineState 4, which takes the launch direction from
            // the track.
            if(GameCanvas2.player.getAction(1)==0)
            {
                GameCanvas2.player.setAction(1,1,0);  
                
                state=0;
                lineState=4;//lineState =4代表离弦箭状态
                
            }
             
        }
        else if(state==5)//对上升动作进行控制
        {
            // Launch wind-up. From progress 0 it takes 4 frames to reach 20. State 6 then counts
            // back down by 10 over 2 frames, and state 7 fires.
            progress+=5;
            if(progress>=20)
            {
                state=6;
            }
             
        }
        
        else if(state==6)//对上升动作进行控制
        {
            progress-=10;
            if(progress<=0)
            {
                progress=0;
                state=7;
            }
        }

        else if(state==7)//对上升动作进行控制
        {
          // Because lineState becomes 5 here, the lineState 5 block below also runs in this same
          // frame, so the walker moves twice on the launch frame.
          lineState=5;
            state=0;
            
            if(GameCanvas2.player.getAction(1)==0)
              GameCanvas2.player.setAction(1,1,0);  
              
            
            // Horizontal speed follows the player's deltaX. A nearly still player (|deltaX| < 3)
            // gets 3 in the facing direction; otherwise the speed is double deltaX, clamped to
            // ±15. For example, deltaX 9 gives 18, which is cut to 15, and deltaX -4 gives -8.
            int vx=0;
            if(Math.abs(GameCanvas2.player.getDeltaX())<3)
            {
              if(GameCanvas2.player.isFlipped(0))
                vx=-3;
              else
                vx=3;  
            }
            else
            vx=GameCanvas2.player.getDeltaX()*2;
           
            if(vx>15)
                vx=15;
            else if(vx<-15)
                vx=-15;    

            
            
            velocity[0]=vx;
            // Fixed upward start speed of -15, since y grows downward in screen coordinates. It is
            // applied once right away.
            velocity[1]=-15;
            position[0]+=velocity[0];
            position[1]+=velocity[1];
            pendingShift=0;
            
        }
        
        else if(state==8)
        {
           progress = 0;
        }
        
        // Outside path following, these PathWalker fields are zeroed on every frame, so resuming
        // at lineState 0 starts with no leftover shift.
        if(lineState<0||lineState>=4)
            {
                pendingShift=0;//普通运动状态
                direction=0;
                adjustment=0;
            }
        
        // Path following: getDirection picks the new lineState from the current piece and offset,
        // advance updates pendingShift, and moveAlongPath applies it. Because lineState is
        // overwritten here, the next frame's branch depends on what getDirection returns.
        if(lineState>=0&&lineState<4)
        {
                // Whenever the walker is on the track, action 2 on channel 1 is switched to 3. The
                // same switch is made on each landing below.
                if(GameCanvas2.player.getAction(1)==2)
                  GameCanvas2.player.setAction(1,3,0);
                lineState=getDirection(lineData,segmentIndex,segmentOffset);
            
               pendingShift=advance(lineState,pendingShift);    
              
              moveAlongPath(lineData);
            
           
                 
        }
        else if(lineState==4)//代表上升状态
        {
            
            // Takes the launch vector from the track, using pendingShift as the signed distance
            // along the current piece. The result has a size of about |pendingShift| and is then
            // clamped to ±15 per axis.
            velocity=offsetAlongPath(position[0],position[1],lineData,segmentIndex,pendingShift);
            
            if(velocity[0]>15)
                velocity[0]=15;
            else if(velocity[0]<-15)
                velocity[0]=-15;    
                      
            if(velocity[1]>15)
                velocity[1]=15;
            else if(velocity[1]<-15)
                velocity[1]=-15;
                

            
            pendingShift=0;
            
              // Hands over to ballistic flight. Because the branches form an else-if chain, the
              // lineState 5 block first runs on the next frame.
              lineState=5;//跳的状态
        }
        
        else if(lineState==5)//跳的状态
        {
            // Upward speed decays by 1 and 2 on alternate frames, and downward speed grows by 2
            // per frame up to the cap of 15. Starting at -15 with flip at 0, vertical speed
            // reaches 0 after 10 frames.
            if(velocity[1]<0)
            {
              if(flip==0)
              {
                flip=1;
                velocity[1]++;
              }
              else if(flip==1)
              {
                flip=0;
                velocity[1]+=2;
              }  
            }
            else
            {
                velocity[1]+=2;
               
                }
          
            
            if(velocity[0]>15)
            {
            
                velocity[0]=15;
            }
            else if(velocity[0]<-15){
            
                velocity[0]=-15; 
            } 
            
            
             if(velocity[1]>15)
                velocity[1]=15;
            else if(velocity[1]<-15)
                velocity[1]=-15;  
                            
            position[0]+=velocity[0];
    
           
            // At terminal speed the walker keeps dropping 15 per frame only while action flag 0 is
            // 1. Otherwise it stops, switches to lineState 12 and sets action flag 2.
            if(velocity[1]>=15)
            {
            
                if(GameCanvas2.player.actionFlags[0]==1)
                {
                     position[1]+=15;
          
             
                }
                else
                {
                     position[1]+=15;
                    velocity[0]=0;
                    velocity[1]=0;
                    lineState=12;
                    GameCanvas2.player.actionFlags[2]=1;  //发射导弹
             
                }
            }
            else
            position[1]+=velocity[1];
           
           
            
          
           
        }
        
        

         else if(lineState==7)//跳的状态
        {  
            
            try
                {
            
        // Uses the same flight rules as lineState 5, but the horizontal step happens before the
        // vertical speed changes, and each frame ends with a landing test.
        if(velocity[0]>15)
            {
            
                velocity[0]=15;
            }
            else if(velocity[0]<-15){
            
                velocity[0]=-15; 
            } 
            
            
            position[0]+=velocity[0];
        
          if(velocity[1]<0)
        {
           
          if(flip==0)
          {
            flip=1;
            velocity[1]++;
          }
          else if(flip==1)
          {
            flip=0;
            velocity[1]+=2;
          }
          
        }
        else 
        {
          velocity[1]+=2;
         
          
        }
        
        
        if(velocity[1]>=15)
            velocity[1]=15;
        else if(velocity[1]<-15){
            velocity[1]=-15;
        }
        
        position[1]+=velocity[1];

        
        // Once the player reports a vertical delta of 15 or more, switches to lineState 13 and
        // sets action flag 3. The landing test below still runs in this frame.
        if(GameCanvas2.player.getDeltaY()>=15)
        {
          lineState=13;
          GameCanvas2.player.actionFlags[3]=1; //起飞
        }    
        
           // Landing: the first track piece, in track order, crossed by the line from lastPos to
           // position wins. findIntersection also stores that piece's index in segmentIndex.
           int[] xy1 = findIntersection(lineData, lastPos, position);
          if (xy1[0] != -100) 
          {
          System.out.println("xy1[0]!=-100");
            // Snaps onto the crossing point and returns to path following.
            position[0] = xy1[0];
            position[1] = xy1[1];
            lineState=0;
            // Even indices are arcs (row segmentIndex/2): the offset comes from lengthFor, given
            // the radius and the angular gap between the hit point and the arc's start angle. Odd
            // indices are straight connectors: the offset is isqrt of the squared distance from
            // the connector's first endpoint.
            if (segmentIndex % 2 == 0) 
            {
              int angle=angleBetween(lineData[segmentIndex / 2][0], lineData[segmentIndex / 2][1], position[0], position[1]);
              segmentOffset = lengthFor(lineData[segmentIndex / 2][2], Math.abs(angle-lineData[segmentIndex / 2][3]));
            }
            else
            {
              int[] xy2=getEndpoints(lineData,segmentIndex/2);
              int distance=(position[0]-xy2[0])*(position[0]-xy2[0])+(position[1]-xy2[1])*(position[1]-xy2[1]);
              segmentOffset=isqrt(distance);
              
            }
            
            // Starts the state 3 countdown one step early. State 3 then ends with progress 0 and
            // sets lineState 0 again.
            progress -= 5;
            state=3;//状态改为精度缩小  
             if(GameCanvas2.player.getAction(1)==2)
              GameCanvas2.player.setAction(1,3,0);
          }
        }
    
         catch(Exception e)
        {
            System.out.println("lineState==7:"+e.toString());
        }    
        }
        
        else if(lineState==-3)//挖洞的状态
        {
            
            try
            {
        
           // This mode does not move the walker itself; the position changes only in the state
           // block above. The test therefore checks that frame's rise, drop or launch step for a
           // crossing.
           int[] xy1 = findIntersection(lineData, lastPos, position);
          if (xy1[0] != -100) 
          {
          System.out.println("xy1[0]!=-100");
            position[0] = xy1[0];
            position[1] = xy1[1];
            lineState=0;
            if (segmentIndex % 2 == 0)
             {
             int angle=angleBetween(lineData[segmentIndex / 2][0], lineData[segmentIndex / 2][1], position[0], position[1]);
              
               // Here the arc offset depends on the arc's direction. Rising angles (end > start)
               // use angle minus start. Falling angles use (start - angle + 360) % 360; for
               // example, start 90, end 0 and a hit at 45 give 45. When start equals end,
               // segmentOffset keeps its old value.
               if(lineData[segmentIndex/2][4]-lineData[segmentIndex/2][3]>0)
              {
                segmentOffset = lengthFor(lineData[segmentIndex / 2][2], angle-lineData[segmentIndex / 2][3]);
              }
              else  if(lineData[segmentIndex/2][4]-lineData[segmentIndex/2][3]<0)
               segmentOffset = lengthFor(lineData[segmentIndex / 2][2], (lineData[segmentIndex / 2][3]-angle+360)%360);
            }
            else
            {
              int[] xy2=getEndpoints(lineData,segmentIndex/2);
              int distance=(position[0]-xy2[0])*(position[0]-xy2[0])+(position[1]-xy2[1])*(position[1]-xy2[1]);
              segmentOffset=isqrt(distance);
            }
            
            progress -= 5;
            state=3;//状态改为精度缩小  
             if(GameCanvas2.player.getAction(1)==2)
                GameCanvas2.player.setAction(1,3,0);
          }
        }
            
         catch(Exception e)
        {
            System.out.println("lineState==-3:"+e.toString());
        }    
        } 
			
			  else if(lineState==8)//导弹飞行
        {
          // Steered 8 pixels per frame by the left or right keys while sinking 1 pixel per frame.
          // This mode has no landing test.
          if(GameCanvas2.keyCode==GameConstants.keyLeft||GameCanvas2.keyCode==GameConstants.keyLeftAlt)
            
             position[0] -=8;
          else  if(GameCanvas2.keyCode==GameConstants.keyRight||GameCanvas2.keyCode==GameConstants.keyRightAlt)
             position[0] +=8;


        
          position[1]++;
          
        }
        
         else if(lineState==9)
        {
           // Sideways steering only; vertical motion comes from the state block above.
           if(GameCanvas2.keyCode==GameConstants.keyLeft||GameCanvas2.keyCode==GameConstants.keyLeftAlt)
             position[0] -=8;
          else  if(GameCanvas2.keyCode==GameConstants.keyRight||GameCanvas2.keyCode==GameConstants.keyRightAlt)
            position[0] +=8;
          
        
        }
          else if(lineState==10)
        {
          // Returns to path following as soon as action flag 3 is positive.
          if(GameCanvas2.player.actionFlags[3]>0)
          lineState=0;
          else
          pendingShift=0;
        
	    }
			else if(lineState==11)
      {
          if(GameCanvas2.player.actionFlags[3]>0)
          lineState=0;
          else
          pendingShift=0;
       
	    }
			
			else if(lineState==12)//空中挡住箭
        {
            // Drifts 4 pixels per frame by key while falling a steady 7 pixels per frame.
            if(GameCanvas2.keyCode==GameConstants.keyLeftAlt||GameCanvas2.keyCode==GameConstants.keyLeft)
              position[0]-=4;
            else  if(GameCanvas2.keyCode==GameConstants.keyRightAlt||GameCanvas2.keyCode==GameConstants.keyRight)
              position[0]+=4;
            else
            position[0]+=0;
          
            position[1]+=7;    
           
          
        }
				
				 else if(lineState==13)//空中挡住箭
        {
                // Same drift and fall as lineState 12, plus a landing test. On landing, action
                // flag 2 is cleared; an exception sets GameCanvas2.errorFlag.
                if(GameCanvas2.keyCode==GameConstants.keyLeftAlt||GameCanvas2.keyCode==GameConstants.keyLeft)
              position[0]-=4;
            else  if(GameCanvas2.keyCode==GameConstants.keyRightAlt||GameCanvas2.keyCode==GameConstants.keyRight)
              position[0]+=4;
            else
            position[0]+=0;
          
            position[1]+=7;    
           
        try
            {
        
          int[] xy1 = findIntersection(lineData, lastPos, position);
          if (xy1[0] != -100) 
          {
          System.out.println("xy1[0]!=-100");
            position[0] = xy1[0];
            position[1] = xy1[1];
            lineState=0;
            if (segmentIndex % 2 == 0) 
            {
              int angle=angleBetween(lineData[segmentIndex / 2][0], lineData[segmentIndex / 2][1], position[0], position[1]);
              segmentOffset = lengthFor(lineData[segmentIndex / 2][2], Math.abs(angle-lineData[segmentIndex / 2][3]));
            }
            else
            {
              int[] xy2=getEndpoints(lineData,segmentIndex/2);
              int distance=(position[0]-xy2[0])*(position[0]-xy2[0])+(position[1]-xy2[1])*(position[1]-xy2[1]);
              segmentOffset=isqrt(distance);
              
            }
            
            progress -= 5;
            state=3;//状态改为精度缩小  
            GameCanvas2.player.actionFlags[2]=0;
             if(GameCanvas2.player.getAction(1)==2)
              GameCanvas2.player.setAction(1,3,0);
          }
        }
    
         catch(Exception e)
        {
            GameCanvas2.errorFlag=1;
            System.out.println("lineState==-3:"+e.toString());
            
        }    
  
			}
			
      else if(lineState==14)//空中弹响气球
      {
        
           // Steered 6 pixels per frame. Vertically it bobs over a 12-frame cycle: 5 frames down
           // by 1 (wobble 0 to 4), then 7 frames up by 1 (wobble 5 to 11), a net rise of 2 pixels
           // per cycle.
           if(GameCanvas2.keyCode==GameConstants.keyLeftAlt||GameCanvas2.keyCode==GameConstants.keyLeft)
              position[0]-=6;
            else  if(GameCanvas2.keyCode==GameConstants.keyRightAlt||GameCanvas2.keyCode==GameConstants.keyRight)
              position[0]+=6;
            else
            position[0]+=0;
           
           if(wobble<5)
            position[1]++;     
          else
            position[1]--;           
           wobble++;
           if(wobble>11)
            wobble=0;
      }
      
      else if(lineState==15)//空中挡住箭
        {
             try
            {
        
          // Landing test only. On landing, action flag 0 is cleared if it was 1.
          int[] xy1 = findIntersection(lineData, lastPos, position);
          if (xy1[0] != -100) 
          {
          System.out.println("xy1[0]!=-100");
            position[0] = xy1[0];
            position[1] = xy1[1];
            lineState=0;
            if (segmentIndex % 2 == 0) 
            {
              int angle=angleBetween(lineData[segmentIndex / 2][0], lineData[segmentIndex / 2][1], position[0], position[1]);
              segmentOffset = lengthFor(lineData[segmentIndex / 2][2], Math.abs(angle-lineData[segmentIndex / 2][3]));
            }
            else
            {
              int[] xy2=getEndpoints(lineData,segmentIndex/2);
              int distance=(position[0]-xy2[0])*(position[0]-xy2[0])+(position[1]-xy2[1])*(position[1]-xy2[1]);
              segmentOffset=isqrt(distance);
              
            }
            
            progress -= 5;
            state=3;//状态改为精度缩小  
           if(GameCanvas2.player.actionFlags[0]==1)
             GameCanvas2.player.actionFlags[0]=0;
            
                    if(GameCanvas2.player.getAction(1)==2)
              GameCanvas2.player.setAction(1,3,0);
          }
        }
    
         catch(Exception e)
        {
            System.out.println("lineState==-3:"+e.toString());
            
        }    
  
			}
			 else if(lineState==16)//空中追导弹  锤子
        {
           // Left and right are read from the raw key codes 52/2 and 54/5 rather than from
           // GameConstants. The walker moves 8 pixels sideways and sinks 1 per frame, then runs
           // the landing test.
           if(GameCanvas2.keyCode==52||GameCanvas2.keyCode==2)
            
             position[0] -=8;
          else  if(GameCanvas2.keyCode==54||GameCanvas2.keyCode==5)
             position[0] +=8;


        
          position[1]++;
          
             try
            {
        
          int[] xy1 = findIntersection(lineData, lastPos, position);
          if (xy1[0] != -100) 
          {
          System.out.println("xy1[0]!=-100");
            position[0] = xy1[0];
            position[1] = xy1[1];
            lineState=0;
            if (segmentIndex % 2 == 0) 
            {
              int angle=angleBetween(lineData[segmentIndex / 2][0], lineData[segmentIndex / 2][1], position[0], position[1]);
              segmentOffset = lengthFor(lineData[segmentIndex / 2][2], Math.abs(angle-lineData[segmentIndex / 2][3]));
            }
            else
            {
              int[] xy2=getEndpoints(lineData,segmentIndex/2);
              int distance=(position[0]-xy2[0])*(position[0]-xy2[0])+(position[1]-xy2[1])*(position[1]-xy2[1]);
              segmentOffset=isqrt(distance);
              
            }
            
            progress -= 5;
            state=3;//状态改为精度缩小  
            // On landing, action flag 0 is cleared only if it was 2.
            if(GameCanvas2.player.actionFlags[0]==2)
                GameCanvas2.player.actionFlags[0]=0;
                      if(GameCanvas2.player.getAction(1)==2)
              GameCanvas2.player.setAction(1,3,0);
          }
        }
    
         catch(Exception e)
        {
            System.out.println("lineState==-3:"+e.toString());
            
        }    
          
        }
				 else if(lineState==17)//空中追导弹   翼龙
        {
             // Same raw-key steering as lineState 16, with no vertical motion of its own, followed
             // by the landing test.
             if(GameCanvas2.keyCode==52||GameCanvas2.keyCode==2)
              position[0]-=8;
            else  if(GameCanvas2.keyCode == 54||GameCanvas2.keyCode == 5)
              position[0]+=8;
            else
            position[0]+=0;
            
        try
            {
        
          int[] xy1 = findIntersection(lineData, lastPos, position);
          if (xy1[0] != -100) 
          {
          System.out.println("xy1[0]!=-100");
            position[0] = xy1[0];
            position[1] = xy1[1];
            lineState=0;
            if (segmentIndex % 2 == 0) 
            {
              int angle=angleBetween(lineData[segmentIndex / 2][0], lineData[segmentIndex / 2][1], position[0], position[1]);
              segmentOffset = lengthFor(lineData[segmentIndex / 2][2], Math.abs(angle-lineData[segmentIndex / 2][3]));
            }
            else
            {
              int[] xy2=getEndpoints(lineData,segmentIndex/2);
              int distance=(position[0]-xy2[0])*(position[0]-xy2[0])+(position[1]-xy2[1])*(position[1]-xy2[1]);
              segmentOffset=isqrt(distance);
              
            }
            
            progress -= 5;
            state=3;//状态改为精度缩小  
            if(GameCanvas2.player.actionFlags[0]==2)
              GameCanvas2.player.actionFlags[0]=0;
            
								  if(GameCanvas2.player.getAction(1)==2)
              GameCanvas2.player.setAction(1,3,0);
          }
        }
    
         catch(Exception e)
        {
            System.out.println("lineState==-3:"+e.toString());
            
        }    
  
			}
        }
        
        
        catch (Exception e) 
        { System.out.println("onLine:"+segmentIndex+e.toString());
        }
      
      return position;
    }

  /**
   * Returns the direction from start to end in whole degrees, counted with y pointing up: right is
   * 0, smaller y is 90, left is 180 and larger y is 270; equal points give 0. Off-axis, the table
   * lookup value is 128·|dy|/distance, built from |dy|·100<<7 over isqrt of the squares times
   * 10000. Taking isqrt as an integer root, dx 3 and dy -4 give 51200/500 = 102. The quadrant then
   * picks a, 360-a, 180-a or 180+a.
   */
  private int angleBetween(int startX, int startY, int endX, int endY) 
    {
      int angle = 0;
      if (startX < endX) {
        if (startY > endY) {
          angle =this.searchIndex(( Math.abs(startY - endY) * 100 << 7) /  this.isqrt((long)(startX - endX) * (startX - endX) * 10000 + (long)(startY - endY) * (startY - endY) * 10000));
        }
        else if(startY < endY)
        {
          angle = 360 - this.searchIndex((Math.abs(startY - endY) * 100 << 7) / this.isqrt((long)(startX - endX) * (startX - endX) * 10000 + (long)(startY - endY) * (startY - endY) * 10000));
        }
        else 
        {
          angle=0;
        }
      }
	  else if(startX > endX)
	  {
        if (startY > endY) {
          angle = 180 - this.searchIndex((Math.abs(startY - endY) * 100 << 7) / this.isqrt((long)(startX - endX) * (startX - endX) * 10000 + (long)(startY - endY) * (startY - endY) * 10000));
        }
        else if(startY < endY)
        {
          angle = this.searchIndex((Math.abs(startY - endY) * 100 << 7) / this.isqrt((long)(startX - endX) * (startX - endX) * 10000 + (long)(startY - endY) * (startY - endY) * 10000)) + 180;
        }
        else 
        {
          angle=180;
        }
      }
      else if(startY < endY)
	  {
        angle = 270;
      }
      else if(startY > endY) 
      {
        angle = 90;
      }
      return angle;
    }
	
	/**
	 * Binary search over indices 0..90 for an i where sineTable[i] <= value <= sineTable[i+1],
	 * returning that lower index. It therefore needs an ascending table, and the loop has no other
	 * exit, so the value must lie within the table's searched span.
	 */
	private int searchIndex(long sine_value) 
	{
		int head = 0;
		int tail = 90;
		int searchIndex=(head+tail)/2;
		while (true) 
		{
		  if (sine_value >= sineTable[searchIndex] && sine_value <= sineTable[searchIndex + 1]) 
		  {
			return searchIndex;
		  }
		  else if(sine_value < sineTable[searchIndex]) 
		  {
			tail = searchIndex;
			searchIndex = (head + tail) / 2;
		  }
		  else 
		  {
			head = searchIndex;
			searchIndex = (head + tail) / 2;
		  }
		}
  }
  
  /**
   * Walks pieces 0 to 2*m.length-2 in track order: even i tests the arc in row i/2, and odd i
   * tests the connector after it. Pieces where getDirection(m, i, 1) gives -1 or -4 are skipped.
   * The first piece crossed wins, even if a later one lies nearer xy0, and its index is stored in
   * segmentIndex. The method returns {-100,-100} when nothing is crossed; an exception also sets
   * GameCanvas2.errorFlag.
   */
  private int[] findIntersection(int[][] m,int[] xy0,int[] xy1)
    {
      int[]newXY=new int[]{-100,-100};
      
             
      int i=0;
      try
      {
      while(i<=2*m.length-2)//0至2n-2
      {
        if(getDirection(m,i,1)==-1||getDirection(m,i,1)==-4)
        {
          i++;
            continue;  
          }
        else if(i%2==0)
          {
            newXY=circleIntersect(xy0[0],xy0[1],xy1[0],xy1[1],m[i/2][0],m[i/2][1],m[i/2][2],m[i/2][3],m[i/2][4]);
             if(newXY[0]!=-100)
            {
              segmentIndex=i;
               break;
             }
             i++;
           }
           else 
          {
          int[] xy2 = getEndpoints(m, i / 2);

        newXY=segmentIntersect(xy0[0],xy0[1],xy1[0],xy1[1],xy2[0],xy2[1],xy2[2],xy2[3]);

             if(newXY[0]!=-100)
            {
              segmentIndex=i;
               break;
             }
             i++;
           }
         
      }
      }
      catch(Exception e)
      {
          GameCanvas2.errorFlag=1;
          System.out.println("getNewXY:"+e.toString());
      }
      return newXY;
    }
    
  /**
   * Intersects segment A-B with segment C-D in integers, returning {-100,-100} when there is no
   * hit. Disjoint bounding boxes are rejected first. Vertical and horizontal cases are then solved
   * directly, which keeps a zero run or rise out of the general divisions.
   */
  private int[] segmentIntersect(int ax,int ay,int bx,int by,int cx,int cy,int dx,int dy)
    {
      int[] xy=new int[]{-100,-100};
      
      //常规环境下线段相交情况只有不相交或相交于一点两种可能，当处于水平或铅垂状态时，线段有可能相交于一线段。共三种情况需讨论

      if(Math.max(ax,bx)<Math.min(cx,dx)||Math.min(ax,bx)>Math.max(cx,dx)||
        Math.max(ay,by)<Math.min(cy,dy)||Math.min(ay,by)>Math.max(cy,dy))
        return xy;
          
    if(ax==bx)//铅垂状况,可能重合
    {
      // Both segments are vertical and their boxes overlap, so they share a stretch. The method
      // returns C or D if it lies within A-B's y range, otherwise A.
      if(cx==dx)
      {
        if(cy>=Math.min(ay,by)&&cy<=Math.max(ay,by))
        {
          xy[0]=cx;
          xy[1]=cy;
          }
        else if(dy>=Math.min(ay,by)&&dy<=Math.max(ay,by))
        {
          xy[0]=dx;
          xy[1]=dy;
          }
        else
        {
          xy[0]=ax;
          xy[1]=ay;
          }
        return xy;  
        }
       // Evaluates C-D at x = ax. For example, A (10,0), B (10,20), C (0,5) and D (20,15) give y =
       // 10·10/20 + 5 = 10, which lies inside 0..20, so the hit is (10,10).
       int y=(ax-cx)*(dy-cy)/(dx-cx)+cy;
       if(y>=Math.min(ay,by)&&y<=Math.max(ay,by))
       {  
        xy[0]=ax;
        xy[1]=y;
        }
      return xy;
      }
    else if(ay==by)//水平状况,可能重合
    {
      // Both segments are horizontal and overlapping, so the same endpoint choice as the vertical
      // case applies, using x.
      if(cy==dy)
      {
        if(cx>=Math.min(ax,bx)&&cx<=Math.max(ax,bx))
        {
          xy[0]=cx;
          xy[1]=cy;
          }
        else if(dx>=Math.min(ax,bx)&&dx<=Math.max(ax,bx))
        {
          xy[0]=dx;
          xy[1]=dy;
          }
        else
        {
          xy[0]=ax;
          xy[1]=ay;
          }
        return xy;  
        }
      int x=(ay-cy)*(dx-cx)/(dy-cy)+cx;
      
      if(x>=Math.min(ax,bx)&&x<=Math.max(ax,bx))
      {  
        xy[0]=x;
        xy[1]=ay;
        }
      return xy;
      }
     else if(cy==dy)
     {
       // C-D is horizontal and A-B slanted: solves A-B for y = cy and keeps the x only if it lies
       // within C-D.
       int x=(cy-ay)*(bx-ax)/(by-ay)+ax;
       
       if(x>=Math.min(cx,dx)&&x<=Math.max(cx,dx))
       {  
        xy[0]=x;
        xy[1]=cy;
        }
      return xy;
      }
      else if(cx==dx)//铅垂
      {
       // C-D is vertical and A-B slanted: solves A-B for x = cx and keeps the y only if it lies
       // within C-D.
       int y=(cx-ax)*(by-ay)/(bx-ax)+ay;
       if(y>=Math.min(cy,dy)&&y<=Math.max(cy,dy))
       {  
        xy[0]=cx;
        xy[1]=y;
        }
      return xy;
      }
      else
      {
          // denom is the cross product of the two direction vectors, and zero means the segments
          // are parallel. In that case a collinear pair returns whichever of C or D lies on A-B's
          // line.
          int denom=(bx-ax)*(dy-cy)-(dx-cx)*(by-ay);
          if(denom==0)
          {
            if((cx-ax)*(by-ay)==(cy-ay)*(bx-ax))
            {
              xy[0]=cx;
              xy[1]=cy;
              }
            else if((dx-ax)*(by-ay)==(dy-ay)*(bx-ax))
            {
              xy[0]=dx;
              xy[1]=dy;
              }
            return xy;
            }
          else
          {
            // Solves for y first, then derives x from A-B's line, both with integer division. Only
            // the x range check against both segments decides whether it is a hit.
            int y=((cx-ax)*(dy-cy)*(by-ay)-cy*(dx-cx)*(by-ay)+ay*(bx-ax)*(dy-cy))/denom;
            int x=(ax*(by-ay)+(bx-ax)*(y-ay))/(by-ay);
              
            if(x>=Math.min(ax,bx)&&x<=Math.max(ax,bx)&&x>=Math.min(cx,dx)&&x<=Math.max(cx,dx))
            {
              xy[0]=x;
              xy[1]=y;
              }
            return xy;  
            }
        
        }
      }
  /**
   * Checks whether (x, y), seen from the centre, lies within the degree range osx..oex, in either
   * order. Bounds past 360 or below 0 wrap: osx 300 with oex 420 accepts 300..359 and 0..60, and
   * osx 30 with oex -60 accepts 0..30 and 300..359. Equal bounds accept nothing.
   */
  private boolean isAngleInRange(int x,int y,int ox,int oy,int r,int osx,int oex)
    {
    //计算该点与原点的角度
  
    int angle=angleBetween(ox,oy,x,y);
    
    if(osx<oex)
    {
      if(oex<=360)
      {
        //判断点是否在角度A~orgA1区间
          if(angle>=osx&&angle<=oex)
            return true;
        }
      //orgA2/orgA1>360，此范围角包囊了0度
      else   if(angle>=osx||angle<=oex-360)
          return true;
      }
      //区间  orgA1/orgA2范围在360~0度之间 目标可能在A1/360/0/A2各点间两断

    else if(osx>oex)
    {
      if(oex>=0)
         {
          //判断点是否在角度A~orgA1区间
            if(angle>=oex&&angle<=osx)
              return true;
          
          }
      else  if(angle<=osx||angle>=oex+360)
                return true;
      } 
    return false;
    }
    
  /**
   * Finds where segment A-B meets the circle of radius r about (ox, oy), limited to the arc
   * osx..oex, and returns {-100,-100} otherwise. An endpoint exactly on the circle is returned at
   * once. Otherwise the search runs only when one end is inside the circle and the other outside.
   */
  private int[] circleIntersect(int ax,int ay,int bx,int by,int ox,int oy,int r,int osx,int oex)
    {
      int[] xy=new int[]{-100,-100};
      
      if(Math.max(ax,bx)<ox-r||Math.min(ax,bx)>ox+r||Math.max(ay,by)<oy-r||Math.min(ay,by)>oy+r)
      return xy;
      int dA=(ax-ox)*(ax-ox)+(ay-oy)*(ay-oy);
       if(dA==r*r)
       {
         return new int[]{ax,ay};
        }
        int dB=(bx-ox)*(bx-ox)+(by-oy)*(by-oy);
       if(dB==r*r)
       {
         return new int[]{bx,by};
        }
      if(dA<r*r&&dB>r*r||dA>r*r&&dB<r*r)
      {
     // 二分逼近圆周上的交点
     int minX=(ax+bx)/2;
     int minY=(ay+by)/2;
     int d=(minX-ox)*(minX-ox)+(minY-oy)*(minY-oy);
     // Bisection: the midpoint replaces whichever end lies on the same side of the circle, halving
     // the segment on each pass. It stops when the midpoint is exactly on the circle or integer
     // halving makes it equal an end. A 100-pixel segment settles in about 7 passes.
     while((minX!=ax||minY!=ay)&&(minX!=bx||minY!=by)&&d!=r*r)
      {
        
        if((d>r*r&&dA>r*r)||(d<r*r&&dA<r*r))
        {
          ax=minX;
          ay=minY;
        }
        else
        {
          bx=minX;
          by=minY;
        }
        
        dA=(ax-ox)*(ax-ox)+(ay-oy)*(ay-oy);
        dB=(bx-ox)*(bx-ox)+(by-oy)*(by-oy);
         minX=(ax+bx)/2;
         minY=(ay+by)/2;
         d=(minX-ox)*(minX-ox)+(minY-oy)*(minY-oy);
       
      }
       // The converged point counts only if it lies within the arc's angle range.
       if(isAngleInRange(minX,minY,ox,oy,r,osx,oex))
      {
        xy[0]=minX;
        xy[1]=minY;
        }
        return xy;
      }
      return xy;
    }
  
   /**
    * Returns a displacement {dx, dy} of about |length| pixels pointing along piece segIdx from the
    * origin; it is not a position. Length 0 gives {0,0}, and an exception is printed and the
    * vector is returned as it stands. A radius-0 arc, or a connector whose first endpoint equals
    * the origin, defers to the previous piece segIdx-1.
    */
   protected int[] offsetAlongPath( int originX, int originY, int[][] lineData, int segIdx, int length) 
   {
      int[] targetPoint = new int[] { 0, 0 };
      
    
    try
    {
      if (segIdx % 2 == 0)
       {
        if (length == 0) 
        {
          targetPoint[0] = 0;
          targetPoint[1] = 0;
        }
        else 
        {
          int r = lineData[segIdx / 2][2];
          
          
          
          if (r == 0) 
          {
            targetPoint = this.offsetAlongPath(originX , originY , lineData, segIdx - 1, length );
            return targetPoint;
          }
          else
          {
            // A tangent of length |length| at radius r ends at distance d from the centre, and the
            // lookup value 128·|length|/d gives the angle angle1 between the origin and that
            // tangent end, as seen from the centre. For example, r 60 and length 80 give d 100 and
            // a lookup value of 10240/100 = 102.
            int d = this.isqrt(r * r + length * length);
            int angle1 = this.searchIndex((Math.abs(length) << 7) / d);
            int angle2 = this.angleBetween( lineData[segIdx / 2][0], lineData[segIdx / 2][1], originX, originY);
            int angle0=0;
            // The tangent turns forward or back depending on whether the arc's angles rise or fall
            // and on the sign of length. With equal start and end angles, angle0 stays 0.
            if (lineData[segIdx / 2][3] < lineData[segIdx / 2][4]) 
            {
              if (length > 0)
                 angle0= angle1+angle2;
              if (length < 0)
                angle0= angle2 - angle1;
            } 
            else if(lineData[segIdx / 2][3] > lineData[segIdx / 2][4])
            {
              if (length > 0)
                angle0= angle2 - angle1;
              if (length < 0)
                angle0= angle1+angle2;
            }
              
            // The step direction is the angle from the origin to the tangent point. The vector is
            // length times its cosine and sine, shifted right by 7, which divides by 128.
            angle2 = this.angleBetween( originX, originY, (lineData[segIdx / 2][0] << 7) + d * this.cos(angle0) >> 7, (lineData[segIdx / 2][1] << 7) + d * this.sin(angle0) >> 7);
            targetPoint[0]=((length * this.cos(angle2)) >> 7);
            targetPoint[1]=((length * this.sin(angle2)) >> 7);
            return targetPoint;
          }  
        }
      } 
      else 
      {
        if (this.getEndpoints( lineData, segIdx / 2)[0] == originX && this.getEndpoints( lineData, segIdx / 2)[1] == originY) 
        {
          targetPoint = this.offsetAlongPath( originX, originY, lineData, segIdx - 1, length );
          return targetPoint;
        } 
        else 
        {
          int angle = 0;
          // Connector case: a positive length points the same way as the line from the first
          // endpoint through the origin. A negative length points the way of the line from the
          // second endpoint through the origin, with size -length.
          if (length > 0) 
          {
            angle = this.angleBetween( this.getEndpoints( lineData, segIdx / 2)[0], this.getEndpoints( lineData, segIdx / 2)[1], originX, originY);
            targetPoint[0] = (length * this.cos(angle) >> 7);
            targetPoint[1] = (length * this.sin(angle) >> 7);
          }  
          else if (length < 0) 
          {
              angle = this.angleBetween(getEndpoints( lineData, segIdx / 2)[2], getEndpoints( lineData, segIdx / 2)[3], originX, originY);
              
            targetPoint[0] = (-length * this.cos(angle) >> 7);
            targetPoint[1] = (-length * this.sin(angle) >> 7);
          } 
          else 
          {
            targetPoint[0] = 0;
            targetPoint[1] = 0;
          }
          return targetPoint;
        }
      }
     } catch (Exception e)
      {
        System.out.println(e.toString());
       }
     return targetPoint;

    }
   
   /**
    * Draws the track shifted by the camera offset (x1, y1). Each row except the last is drawn as a
    * blue arc if its centre x is non-negative, and then gets a connector if the next row's centre
    * x is also non-negative. The last row has no connector and is drawn only when its radius is
    * non-zero.
    */
   public void draw(Graphics g,int x1,int y1)
   {
    
      for (int i = 0; i < lineData.length; i++) 
              {
              
                if (i < lineData.length-1) 
                {
               
                  if (lineData[i][0] >= 0) 
                  {
                     
                    g.setColor(0x0000ff);
                    // drawArc takes the circle's bounding box (top-left at centre minus radius,
                    // size 2r), then the start angle and the signed sweep end - start.
                    g.drawArc(lineData[i][0] - lineData[i][2] - x1, lineData[i][1] - lineData[i][2] - y1, lineData[i][2] * 2, lineData[i][2] * 2, lineData[i][3], lineData[i][4] - lineData[i][3]);
                    if (lineData[i + 1][0] >= 0) 
                    {
                      int e_x1 = getEndpoints(lineData, i)[0];
                      int e_y1 = getEndpoints(lineData, i)[1];
                      int e_x2 = getEndpoints(lineData, i)[2];
                      int e_y2 = getEndpoints(lineData, i)[3];
                      // On level 100, the connector is drawn as rail image tiles, and only when
                      // the arc centre's y lies within the visible screen rows. Other levels draw
                      // a plain green line.
                      if (GameConstants.level == 100)
                      {
                       
                        if (lineData[i][1] >= TileMap.getCameraY() && lineData[i][1] <= TileMap.getCameraY() + GameCanvas.screenHeight) 
                        {
                          // Rail tiles are 70-pixel windows, 5 pixels high, starting after a
                          // 10-pixel start cap. For example, a 300-pixel connector gets
                          // (300-20)/70 = 4 tiles, then the last 300 % 70 = 20 pixels, then the
                          // two 10-pixel caps.
                          for (int j = 0; j < (e_x2 - e_x1 - 20) / 70; j++)
                          {
                         
                            g.setClip(e_x1 - x1 + 10 + j * 70, e_y1 - y1, 70, 5);
                            g.drawImage(GameCanvas2.railImage, e_x1 - x1 + j * 70, e_y1 - y1, 0);
                          }  
                          g.setClip(e_x2 - x1 - (e_x2 - e_x1) % 70, e_y2 - y1, (e_x2 - e_x1) % 70, 5);
                          g.drawImage(GameCanvas2.railImage, e_x2 - x1 - 10 - (e_x2 - e_x1) % 70, e_y2 - y1, 0);
                            g.setClip(e_x2 - x1, e_y2 - y1, 10, 5);
                            g.drawImage(GameCanvas2.railImage, e_x2 - x1 - GameCanvas2.railImage.getWidth()+ 10, e_y2 - y1, 0);
                            g.setClip(e_x1 - x1, e_y1 - y1, 10, 5);
                            g.drawImage(GameCanvas2.railImage, e_x1 - x1, e_y1 - y1, 0);
                            // Restores the full-screen clip so later drawing is not cut off to the
                            // last rail tile.
                            g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                        }
                      }
                      else
                      {
                        g.setColor(0x00ff00);
                        g.drawLine(e_x1 - x1, e_y1 - y1, e_x2 - x1, e_y2 - y1);
                      }
                      
                    }
                  }
                }
                else if(lineData[i][2]!=0)
                {
                    
                  g.setColor(0x0000ff);
                  g.drawArc(lineData[i][0] - lineData[i][2] - x1, lineData[i][1] - lineData[i][2] - y1, lineData[i][2] * 2, lineData[i][2] * 2, lineData[i][3], lineData[i][4] - lineData[i][3]);
                }
                
              }
    
    }
}
