/*
 * Dialog that shows the world map: a TileMapView panel loaded at the player's map position, with
 * region names, group icons and member names painted over it. The constructor sorts the player and
 * the other members of the player's zone into groups by shared map position, filling groups from
 * index 0 without gaps. Arrow keys and pointer drags pan the view through mapView.panTo, and
 * onResize trims ClipUtil and goes back.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class WorldMapWindow extends ButtonDialog
{
	private GameMap map;
	private int panelX;
	private int panelY;
	private int panelWidth;
	private int panelHeight;
	private TileMapView mapView;
	private Pursuit playerTeam;
	private Vector[] teamGroups;
	private Image teamIcon;
	private Image rangeIcon;
	private boolean animRising;
	private int riseOffset;
	
	public WorldMapWindow(GameMap map, Image[] cloudIcons, Pursuit playerTeam)
	{
		super("Карта мира", -1, -1);
		name = "WorldMapWindow";
		addCommand2(-7, new Button2("", this, 0));
		this.map = map;
		this.playerTeam = playerTeam;
		
		// The map panel starts 8 pixels in, below a band one button high, and ends 8 pixels above
		// the bottom.
		panelX = 8;
		panelY = buttonHeight;
		panelWidth = getInnerWidth();
		panelHeight = getHeight() - buttonHeight - 8;
		
		mapView = new TileMapView(new SpritePainter(null), ImageLib.cloudIcons);
		mapView.setBounds(panelX, panelY, panelWidth, panelHeight);
		mapView.load(map, cloudIcons, playerTeam.getMapX(), playerTeam.getMapY());
		
		teamIcon = ClipUtil.loadImage("/ui/map_team.png");
		rangeIcon = ClipUtil.loadImage("/ui/mapRange.png");
		
		// Members standing on the same spot share a group; group 0 holds the player's team
		teamGroups = new Vector[255];
		// All 255 group vectors are created up front, each with initial capacity Defaults.spacing.
		for (int i=0; i < 255; i++) teamGroups[i] = new Vector(Defaults.spacing);
		
		teamGroups[0].addElement(playerTeam);
		
		if (playerTeam.getZone() != null)
		{
			Pursuit[] teamObjects = playerTeam.getZone().getResults();
			
			for (int i=0; i < teamObjects.length; i++)
			{
				Pursuit npc = teamObjects[i];
				// Matching is by name, so any member sharing the player's name is skipped as well.
				if (npc.getName().equals(playerTeam.getName())) continue; // skip self
				// A member joins the first group whose first element stands at the same
				// coordinates, or opens the first empty group; if all 255 groups hold other
				// positions, the member is left out.
				for (int j=0; j < teamGroups.length; j++)
				{
					if (teamGroups[j].isEmpty())
					{
						teamGroups[j].addElement(npc);
						break;
					}
					
					Pursuit probe = (Pursuit)teamGroups[j].firstElement();
					if (probe.getMapX() == npc.getMapX() && probe.getMapY() == npc.getMapY())
					{
						teamGroups[j].addElement(npc);
						break;
					}
				}
			}
		}
	}

	
	/**
	 * Any activation closes the map.
	 */
	public void onResize(Widget source)
	{
		ClipUtil.INSTANCE.trim();
		back();
	}


	protected void paintSelf(Graphics g, Window wnd)
	{
		super.paintSelf(g, wnd);
		
		// Clipping keeps map drawing inside the panel.
		g.setClip(panelX, panelY, panelWidth, panelHeight);
		
		mapView.paint(g);

		// paint names for named coordinate areas
		g.translate(panelX + mapView.getOffsetX(),
				panelY + mapView.getOffsetY());
		
		// Region i is labelled with scriptNames[i], so both arrays are indexed together.
		for (int i=0; i < map.rects.length; i++)
		{
			Region rect = map.rects[i];
			int x = rect.getX();
			int y = rect.getY();
			SpritePainter.drawOutlinedText(g, map.scriptNames[i], 0, 0xffffff,
					x, y, Graphics.LEFT | Graphics.TOP);
		}
		
		for (int i=0; i < teamGroups.length; i++)
		{
			// Groups are filled without gaps, so the first empty one ends the loop.
			if (teamGroups[i].isEmpty()) break;
			
			int index = 0;
			for (int k=0; k < teamGroups[i].size(); k++)
			{
				Pursuit npc = (Pursuit)teamGroups[i].elementAt(k);
				
				// Only a group's first member draws the icon and advances the bobbing.
				if (k == 0)
				{
					// one icon per group; the player's marker bobs up and down
					if (npc == playerTeam)
					{
						if (rangeIcon != null)
						{
							g.drawRegion(rangeIcon, 0, 0,
									rangeIcon.getWidth(), rangeIcon.getHeight(),
									Sprite.TRANS_ROT90,
									npc.getMapX(), npc.getMapY() + riseOffset,
									Graphics.HCENTER | Graphics.BOTTOM);
						}
					}
					else
					{
						if (teamIcon != null)
							g.drawImage(teamIcon, npc.getMapX(), npc.getMapY(),
								Graphics.HCENTER | Graphics.VCENTER);
					}
					
					// riseOffset moves between 0 and 5 one step for every group painted, so with
					// several groups it moves several steps per paint.
					if (this.animRising)
					{
						if (riseOffset < 5) riseOffset++;
						else animRising = false;
					}
					else
					{
						if (riseOffset > 0) riseOffset--;
						else animRising = true;
					}
				}
				
				// Member names stack downward from the group's spot, one font row each, 5 pixels
				// to the right.
				SpritePainter.drawOutlinedText(g, npc.getName(), 0xff0000, 0,
						npc.getMapX() + 5, npc.getMapY() + index * Fonts.rowHeight,
						Graphics.LEFT | Graphics.BASELINE);
				index++;
			}
		}
		// The translation is undone before the button is drawn in dialog coordinates.
		g.translate(-panelX - mapView.getOffsetX(),
				-panelY - mapView.getOffsetY());

		// draw command button
		int cmdBtnX = getWidth() - 8 - buttonWidth;
		int cmdBtnY = getHeight() - 8 - bottomBarHeight;
		drawButton(g, 1, cmdBtnX, cmdBtnY, true);
	}
	

	protected void handleKey(long keyCode)
	{
		// Each arrow pans by 32 pixels; any other key is ignored.
		int gameAction = gameAction((int)keyCode);
		switch (gameAction)
		{
			case Canvas.UP: mapView.panTo(0, -32); return;
			case Canvas.DOWN: mapView.panTo(0, 32); return;
			case Canvas.LEFT: mapView.panTo(-32, 0); return;
			case Canvas.RIGHT: mapView.panTo(32, 0); return;
		}
	}

	public boolean pointerPressed(int x, int y)
	{
		// Storing the press point lets the first drag pan by its distance from that point.
		downX = x;
		downY = y;
		return super.pointerPressed(x, y);
	}


	public boolean pointerDragged(int x, int y, int dx, int dy)
	{
		// scroll map
		mapView.panTo(downX - x, downY - y);
		downX = x;
		downY = y;
		return true;
	}
}
