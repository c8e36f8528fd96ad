/*
 * Shows a short text label, or one of four effect images, that rises with growing speed and then
 * holds at a ceiling for a few frames before marking itself finished. The constructor fixes the
 * start point and the ceiling, update advances the motion once per call and sets the public
 * finished flag, and draw renders the current position according to the style code.
 */
package game3;

public final class FloatingText {
    private int x;
    private int y;
    private int style;
    public boolean finished;
    private String text;
    private int speed;
    private int remainingFrames;
    private int minY;
    private boolean centered;

    public FloatingText( String text, int x, int y, int style, boolean centered, int offset ) {
  		this.x = x;
  		this.text = text;
  		this.style = style;
  		this.y = y;
  		this.centered = centered;
  		// The ceiling lies 30 px plus offset above the start; for example, y = 100 and offset = 0
  		// give minY = 70.
  		this.minY = y - offset - 30;
  		// Counts the calls spent pinned at minY; the object is finished after 8 of them.
  		this.remainingFrames = 8;
  		this.speed = 2;
    }

    public final void draw( ScaledGraphics g ) {
    	// Styles 0 to 5 pick a font, using the shadow variant through GameScreen when centered is
    	// set; 6 and 7 ignore centered; 8 to 11 draw effectFrames[style - 8]. Any other style
    	// draws nothing.
    	switch( this.style ) {
	        case 0: {
	        	if( this.centered ) {
                    GameScreen.drawShadowedText( g, this.text, this.x, this.y, 2, Font.shadowFont0 );
                } else {
                    Font.font0.drawText( g, this.text, this.x, this.y, 2, false );
                }
                break;
	        }
	        case 1: {
	        	if( this.centered ) {
                    GameScreen.drawShadowedText( g, this.text, this.x, this.y, 2, Font.shadowFont1 );
                } else {
                    Font.font1.drawText( g, this.text, this.x, this.y, 2, false );
                }
                break;
	        }
	        case 2: {
	        	if( this.centered ) {
                    GameScreen.drawShadowedText( g, this.text, this.x, this.y, 2, Font.shadowFont2 );
                } else {
                    Font.font2.drawText( g, this.text, this.x, this.y, 2, false );
                }
                break;
	        }
	        case 3: {
	        	if( this.centered ) {
                    GameScreen.drawShadowedText( g, this.text, this.x, this.y, 2, Font.shadowFont3 );
                } else {
                    Font.font3.drawText( g, this.text, this.x, this.y, 2, false );
                }
                break;
	        }
	        case 4: {
	        	if( this.centered ) {
                    GameScreen.drawShadowedText( g, this.text, this.x, this.y, 2, Font.shadowFont4 );
                } else {
                    Font.font4.drawText( g, this.text, this.x, this.y, 2, false );
                }
                break;
	        }
	        case 5: {
	        	if( this.centered ) {
                    GameScreen.drawShadowedText( g, this.text, this.x, this.y, 2, Font.shadowFont5 );
                } else {
                    Font.font5.drawText( g, this.text, this.x, this.y, 2, false );
                }
                break;
	        }
	        case 6: {
	        	Fonts.hudFont.drawText( g, this.text, this.x, this.y, 2, false );
                break;
	        }
	        case 7: {
	        	Fonts.titleFont.drawText( g, this.text, this.x, this.y, 2, false );
                break;
	        }
	        case 8: {
	        	g.drawImage( GameScreen.effectFrames[ 0 ], this.x, this.y, 3 );
                break;
	        }
	        case 9: {
	        	g.drawImage( GameScreen.effectFrames[ 1 ], this.x, this.y, 3 );
                break;
	        }
	        case 10: {
	        	g.drawImage( GameScreen.effectFrames[ 2 ], this.x, this.y, 3 );
                break;
	        }
	        case 11: {
	        	g.drawImage( GameScreen.effectFrames[ 3 ], this.x, this.y, 3 );
                break;
	        }
    	}
    }

    public final void update( ) {
    	// Speed grows by 2 before each step, so the moves accelerate; with y = 100 and minY = 70
    	// the positions run 96, 90, 82 and then 72, where the test 72 - 10 <= 70 pins y at 70.
    	this.speed += 2;
   		this.y -= this.speed;
   		// Once pinned, each later call also lands here, so y stays at minY while remainingFrames
   		// counts down; in the example above, finished is set on the eleventh call.
   		if( this.y - this.speed <= this.minY ) {
   			this.y = this.minY;
   			this.remainingFrames--;
   		}
   		if( this.remainingFrames <= 0 ) {
            this.finished = true;
        }
    }
}
