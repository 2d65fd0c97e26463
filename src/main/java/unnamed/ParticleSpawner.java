/*
 * Skill equipment that spawns ExpiringEvent particles in a pattern picked by mode and adds each
 * one, with a fresh id, to the app's projectile list. calculateHit returns flag bits: it passes a
 * critical value of 1 to applyFlagModifier when a Pursuit source's HP is under the calculateBonus
 * threshold, then adds 4 when a targeted mode has no target and 2 when the target is out of range.
 * execute places a 9-point spread (modes 0 to 3), a line ahead of the facing (4), a plus-shaped
 * cross (5, 6) or a 12-point ring (7, 8). The setters fill in spacing, count, style, lifetime and
 * interval before execute runs.
 */
package unnamed;

public final class ParticleSpawner extends Equipment
{
	/**
	 * Two rows of nine (x, y) steps that are multiplied by the spacing: row 0 is a 3-by-3 grid
	 * around the origin, row 1 a cross reaching 2 steps plus the four diagonal neighbours.
	 */
	private static byte[][][] SPREAD_OFFSETS = {
		{ { 0, 0 }, { -1, -1 }, { 1, 1 }, { 1, -1 }, { -1, 1 }, { -1, 0 },
			{ 1, 0 }, { 0, 1 }, { 0, -1 } },
		{ { 0, 0 }, { -2, 0 }, { 2, 0 }, { 0, -2 }, { 0, 2 }, { -1, -1 },
			{ 1, 1 }, { 1, -1 }, { -1, 1 } }, };


	
	private byte mode;
	private int spacingX;
	private int spacingY;
	private int count;
	private byte style;
	private int lifetime;
	private int interval;
	private short[] damage;
	private int range;
	
	
	public ParticleSpawner()
	{
		mode = 0;
		spacingX = 24;
		spacingY = 32;
		count = 32;
		style = 1;
		lifetime = 300;
		interval = 500;
		damage = new short[]{};
	}
	
	
	public boolean canUse()
	{
		// True only for the modes that may aim at a target (2, 3, 6 and 8); the same set gets the
		// target checks in calculateHit.
		if (mode == 2 || mode == 3 || mode == 6 || mode == 8) return true;
		else return false;
	}
	
	
	public void setRange(int range)
	{
		this.range = range;
	}
	
	
	public void setMode(byte mode)
	{
		this.mode = mode;
	}

	
	public void setSpacingX(int spacingX)
	{
		this.spacingX = spacingX;
	}
	
	
	public void setSpacingY(int spacingY)
	{
		this.spacingY = spacingY;
	}
	
	
	public void setCount(int count)
	{
		this.count = count;
	}
	
	
	public void setStyle(byte id)
	{
		this.style = id;
	}
	
	
	public int calculateHit(Combatant source, Combatant target,
			int attribValue)
	{
		int critical = 0;
		
		if (source instanceof Pursuit)
		{
			Pursuit hero = (Pursuit)source;
			// calculateBonus gives an HP threshold; a Pursuit source below it counts as critical.
			int threshold = calculateBonus(hero, attribValue);
			critical = (hero.getHp() < threshold) ? 1 : 0;
		}
		
		int flags = applyFlagModifier(source, critical);

		if (mode == 2 || mode == 3 || mode == 6 || mode == 8)
		{
			// targeted modes need a target in range
			if (target == null) flags |= 4;
			else
			{
				int dx = source.getTileX() - target.getTileX();
				int dy = source.getTileY() - target.getTileY();
				
				// Squared distances avoid a square root; e.g. dx 3, dy 4 and range 4 give 25 > 16,
				// so bit 2 is set.
				if (dx * dx + dy * dy > range * range) flags |= 2;
			}
		}
		
		return flags;
	}


	public void execute(ActionTimer2 timer, Combatant target,
			App app, int attributeId, int actionIndex, int effectIndex)
	{
		if (mode <= 3)
		{
			// spread pattern around the source (modes 0, 1) or the target (modes 2, 3)
			int x = 0;
			int y = 0;
			// Both pattern rows hold nine entries, so a count above 9 is capped at nine particles.
			for (int i=0; i < count && i < 9; i++)
			{
				byte[][] patternOffsets = null;
				// Only modes 0 and 1 have their own row; modes 2 and 3 fall outside the two-row
				// table and use row 0.
				if (mode < 0 || mode >= SPREAD_OFFSETS.length)
					patternOffsets = SPREAD_OFFSETS[0];
				else
					patternOffsets = SPREAD_OFFSETS[mode];
				
				if (mode == 0 || mode == 1)
				{
					if (mode == 0)
					{
						x = timer.source.getTileX() + patternOffsets[i][0] * spacingX;
						y = timer.source.getTileY() + patternOffsets[i][1] * spacingY;
					}
					else
					{
						// Mode 1 halves the spacing, dividing after the multiply; e.g. step -1
						// with spacingX 24 gives -24 / 2 = -12.
						x = timer.source.getTileX() + patternOffsets[i][0] * spacingX/2;
						y = timer.source.getTileY() + patternOffsets[i][1] * spacingY/2;
					}
				}
				else if (mode == 2)
				{
					// Without a target, the targeted modes fall back to the source's position.
					if (target != null)
					{
						// Spawn at target
						x = target.getTileX() + patternOffsets[i][0] * spacingX;
						y = target.getTileY() + patternOffsets[i][1] * spacingY;
					}
					else
					{
						x = timer.source.getTileX() + patternOffsets[i][0] * spacingX;
						y = timer.source.getTileY() + patternOffsets[i][1] * spacingY;
					}
				}
				else
				{
					if (target != null)
					{
						// Spawn at target
						x = target.getTileX() + patternOffsets[i][0] * spacingX/2;
						y = target.getTileY() + patternOffsets[i][1] * spacingY/2;
					}
					else
					{
						x = timer.source.getTileX() + patternOffsets[i][0] * spacingX/2;
						y = timer.source.getTileY() + patternOffsets[i][1] * spacingY/2;
					}
				}

				
				// A particle is created only when lifetime plus interval exceeds 50; the defaults
				// give 300 + 500 = 800.
				if (this.lifetime + this.interval > 50)
				{
					ExpiringEvent particle = new ExpiringEvent(timer, null, x, y, style, lifetime, interval);
					
					// Each particle takes a new id from IoUtils.nextId before it joins the
					// projectile list.
					particle.setId(IoUtils.nextId());
					app.getProjectiles().add(particle);
				}
			}
		}
		else if (mode == 4) // line in facing direction
		{
			int x = 0;
			int y = 0;
						
			if (timer.source instanceof Hero)
			{
				Hero hero = (Hero)timer.source;
				// A Hero casts from its linked card, looked up among the buildings by card id when
				// the field is empty; if no card is found, nothing spawns.
				MovingSprite linkedCard = hero.card;
				if (linkedCard == null)
					linkedCard = app.getBuildings().findById(hero.getCardId());
				if (linkedCard == null) return;
				
				int dx = 0;
				int dy = 0;
				
				// Direction 0 steps up, 1 down, 2 left, and any other value right.
				int way = linkedCard.getDirection();
				if (way == 0) dy = -1;
				else if (way == 1) dy = 1;
				else if (way == 2) dx = -1;
				else dx = 1;
				
				for (int i=0; i < count && i < 9; i++)
				{
					// The line starts one step past the origin; e.g. facing right with spacingX 24
					// puts particles at x offsets 24, 48, 72 and so on, up to nine of them.
					x = linkedCard.getTileX() + dx * spacingX * (i + 1);
					y = linkedCard.getTileY() + dy * spacingY * (i + 1);
					
					if (this.lifetime + this.interval > 50)
					{
						ExpiringEvent particle = new ExpiringEvent(timer, null, x, y + 1, style, lifetime, interval);
						
						particle.setId(IoUtils.nextId());
						app.getProjectiles().add(particle);
					}
				}
			}
			else
			{
				int dx = 0;
				int dy = 0;
				// Any other source is cast to MovingSprite to read its facing.
				MovingSprite card = (MovingSprite)timer.source;
				int way = card.getDirection();
				if (way == 0) dy = -1;
				else if (way == 1) dy = 1;
				else if (way == 2) dx = -1;
				else dx = 1;
				
				for (int i=0; i < count && i < 9; i++)
				{
					x = timer.source.getTileX() + dx * spacingX * (i + 1);
					y = timer.source.getTileY() + dy * spacingY * (i + 1);
					
					if (this.lifetime + this.interval > 50)
					{
						ExpiringEvent particle = new ExpiringEvent(timer, null, x, y + 1, style, lifetime, interval);
						
						particle.setId(IoUtils.nextId());
						app.getProjectiles().add(particle);
					}
				}
			}
		}
		else if (mode == 5 || mode == 6) // cross
		{
			int x = 0;
			int y = 0;
			
			// Mode 5, or mode 6 without a target, centres the cross on the source.
			if (mode == 5 || target == null)
			{
				// Spawn at origin
				x = timer.source.getTileX();
				y = timer.source.getTileY();
			}
			else
			{
				// Spawn at target
				x = target.getTileX();
				y = target.getTileY();
			}
		
			// Five particles at -2 to 2 times spacingY form the vertical bar, including the
			// centre.
			for (int i=-2; i <= 2; i++)
			{
				// vertical bar
				if (this.lifetime + this.interval > 50)
				{
					ExpiringEvent particle = new ExpiringEvent(timer, null, x,
							y + i * spacingY, style, lifetime, interval);
					particle.setId(IoUtils.nextId());
					app.getProjectiles().add(particle);
				}
			}
			
			// Four more at plus and minus 1 and 2 times spacingX complete the cross at nine
			// particles.
			for (int i=-2; i <= 2; i++)
			{
				// horizontal bar, centre already placed
				if (this.lifetime + this.interval > 50 && i != 0)
				{
					ExpiringEvent particle = new ExpiringEvent(timer, null, x + i * spacingX,
							y, style, lifetime, interval);
					particle.setId(IoUtils.nextId());
					app.getProjectiles().add(particle);
				}
			}
		}
		else if (mode == 7 || mode == 8) // ring
		{
			int originX = 0;
			int originY = 0;
			
			if (mode == 7 || target == null)
			{
				// Spawn at origin
				originX = timer.source.getTileX();
				originY = timer.source.getTileY();
			}
			else
			{
				// Spawn at target
				originX = target.getTileX();
				originY = target.getTileY();
			}
			
			// The ring's radius boxW is the mean of both spacings, stepW is half of it and stepH
			// about 0.86 of it; e.g. spacings 24 and 32 give boxW 28, stepW 14 and stepH 1204 / 50
			// = 24.
			int boxW = spacingX + spacingY;
			boxW /= 2;
			int stepW = boxW/2;
			int stepH = (boxW * 43)/50;
			// vertexX and vertexY pair up into twelve points 30 degrees apart on a circle of
			// radius boxW, starting at the left and passing through the top.
			int[] vertexX = {
					-boxW, -stepH,
					-stepW, 0,
					stepW, stepH,
					boxW, stepH,
					stepW, 0,
					-stepW, -stepH
			};
			int[] vertexY = {
					0, -stepW,
					-stepH, -boxW,
					-stepH, -stepW,
					0, stepW,
					stepH, boxW,
					stepH, stepW
			};

			// visit each position in order
			for (int i=0; i < vertexX.length; i++)
			{
				if (this.lifetime + this.interval > 50)
				{
					ExpiringEvent particle = new ExpiringEvent(timer, null, originX + vertexX[i],
							originY + vertexY[i], style, lifetime, interval);
					particle.setId(IoUtils.nextId());
					app.getProjectiles().add(particle);
				}
			}
		}
	}


	public void setLifetime(int lifetime)
	{
		this.lifetime = lifetime;
	}
	
	
	public void setInterval(int interval)
	{
		this.interval = interval;
	}
	
	
	public short[] getDamageTable()
	{
		return damage;
	}


	/**
	 * Replaces the table that getDamageTable returns; the constructor sets it to an empty array.
	 */
	public void setPath(short[] weapon)
	{
		damage = weapon;
	}


}
