/*
 * Charge skill with three steps: calculateHit checks a live target and returns flag bits, apply
 * moves the user toward the target, and execute sets the user's state and facing. A Pursuit user
 * is routed with routeStep to a point 20 units beside the target, on the side it comes from. Any
 * other MovingSprite gets a straight two-point path ending threshold units short, built only when
 * the map graph reports a clear line and the user is farther than threshold away. execute also
 * calls finish on the player when the player is the target.
 */
package unnamed;

public final class PushBehavior extends Equipment
{
	private int threshold;
	private short[] damage;
	private int range;
	/** The facing the user takes when the charge hits. */
	private byte direction;
	
	
	public PushBehavior()
	{
		super();
		threshold = 20;
		damage = new short[]{};
	}
	
	
	public boolean canUse()
	{
		return true;
	}
	
	
	public void setThreshold(int threshold)
	{
		this.threshold = threshold;
	}
	
	
	/**
	 * Simulates using this skill.
	 * Requires target to not be alive.
	 */
	public int calculateHit(Combatant source, Combatant target,
			int attribValue)
	{
		int flags = 0;
		
		// A missing or dead target yields flag 4 alone, and none of the other checks run.
		if (target == null || target.isDead())
		{
			flags = 4;
		}
		else
		{
			flags = applyFlagModifier(source, 0);
			
			// Bit 0x10 is set when source.interact on the target returns non-zero.
			if (source.interact((MovingSprite)target) != 0) flags |= 0x10;

			int dx = source.getTileX() - target.getTileX();
			int dy = source.getTileY() - target.getTileY();
			
			// Squared distances compare against range squared; e.g. dx 6, dy 8 and range 9 give
			// 100 > 81, so bit 2 is set.
			if (dx * dx + dy * dy > range * range) flags |= 2;
			
			if (source instanceof Pursuit)
			{
				Pursuit hero = (Pursuit)source;
				int chargeThreshold = calculateBonus(hero, attribValue);
				
				// Bit 1 marks a Pursuit user whose HP is below the calculateBonus threshold.
				if (hero.getHp() < chargeThreshold) flags |= 1;
			}
		}
		
		return flags;
	}


	public void apply(ActionTimer2 timer, App app)
	{
		int x = timer.source.getTileX(); 
		int y = timer.source.getTileY();
		
		int destX = timer.target.getTileX();
		int destY = timer.target.getTileY();
		
		// Arrival time is now plus the first bonus value, less 100 ms.
		long arrivalTime = System.currentTimeMillis()
				+ getFirstBonus(0)
				- 100L;
		
		if (!(timer.source instanceof MovingSprite)) return;
		
		// Pursuit users route with routeStep and return before the straight-path code below.
		if (timer.source instanceof Pursuit)
		{
			Pursuit npc = (Pursuit)timer.source;
			// target lies mostly to the right: stop on its left side
			if (x <= destX && destX - x >= Math.abs(destY - y))
			{
				npc.routeStep(timer.target.getTileX() - 20, timer.target.getTileY(),
						app.getMap(), true, 500);
			}
			// target lies mostly to the left: stop on its right side
			else if (x > destX && x - destX >= Math.abs(destY - y))
			{
				npc.routeStep(timer.target.getTileX() + 20, timer.target.getTileY(),
						app.getMap(), true, 500);
			}
			else
			{
				if (y < destY) // top
				{
					npc.routeStep(timer.target.getTileX(), timer.target.getTileY() - 20,
							app.getMap(), true, 500);
				}
				else // bottom
				{
					npc.routeStep(timer.target.getTileX(), timer.target.getTileY() + 20,
							app.getMap(), true, 500);
				}
			}

			return;
		}
		
		// Do nothing if already close to target
		
		int distance = AttackHandler.distance(x, y, destX, destY);
		// With the default threshold of 20, a user already within 20 units does not move.
		if (distance <= threshold)
		{
			return;
		}


		// Coordinates are narrowed to short for the line-of-sight check and for the path arrays.
		if (app.getMap().graph.hasClearLine(
				(short)x, (short)y, (short)destX, (short)destY))
		{
			short[] tempX = new short[2];
			short[] tempY = new short[2];
			short[] times = new short[1];
			
			tempX[0] = (short)x;
			tempY[0] = (short)y;
			
			// move until threshold distance from the target remains
			int newDistance = distance - threshold;
			
			if (distance == 0)
			{
				IoUtils.logError(new Exception("Arithmetic div 0"), "duration2Start");
				return;
			}

			// Places the end point threshold units short of the target by weighting the start with
			// threshold and the target with newDistance; e.g. start 0, target 100, threshold 20
			// give (0 * 20 + 100 * 80) / 100 = 80.
			tempX[1] = (short)((tempX[0] * threshold + destX * newDistance) / distance);
			tempY[1] = (short)((tempY[0] * threshold + destY * newDistance) / distance);
			// The single segment's time equals the distance to cover.
			times[0] = (short)newDistance;
			
			Projectile2 weapon = new Projectile2(arrivalTime, (short)-1, times, tempX, tempY);
			((MovingSprite)timer.source).setPath(weapon);
		}
	}
	
	
	public void execute(ActionTimer2 timer, Combatant target, App app,
			int behaviorIndex, int actionIndex, int effectIndex)
	{
		// When the player is the target, its finish method is called before the user is checked.
		if (target == app.getPlayer())
			app.getPlayer().finish();
		
		if (!(timer.source instanceof MovingSprite)) return;
		
		// State 3 is set first; the direction stored in this object is then applied only to
		// Pursuit or SoundEntry users.
		timer.source.setState((byte)3);
		if (timer.source instanceof Pursuit)
			((Pursuit)timer.source).setDirection(getDirection());
		else if (timer.source instanceof SoundEntry)
			((SoundEntry)timer.source).setDirection(getDirection());
	}


	public void setRange(int range)
	{
		this.range = range;
	}
	
	
	public void setDirection(byte direction)
	{
		this.direction = direction;
	}
	
	
	public byte getDirection()
	{
		return direction;
	}
	
	
	public short[] getDamageTable()
	{
		return damage;
	}


	public void setPath(short[] weapon)
	{
		damage = weapon;
	}
}
