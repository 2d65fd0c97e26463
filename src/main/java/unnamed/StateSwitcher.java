/*
 * Renderer that holds five child renderers and forwards update, draw and getKind to the one at
 * current. Once an update leaves a CardItem in the current slot, activeIndex records it and later
 * updates are skipped. Each draw keeps that card held while the player's SkillCaster has a current
 * or queued action whose tier equals the card's level; after release it moves current to the next
 * CardItem without an icon. getDescription lists every CardItem slot as text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class StateSwitcher extends Renderer2
{
	public Renderer2[] states;
	private int current;
	
	private int activeIndex;
	private boolean no_change_binds;
	
	
	public StateSwitcher()
	{
		states = new Renderer2[5];
		current = 0;
		activeIndex = -1;
		no_change_binds = false;
	}
	
	
	public void update(GameScreen canvas, int deltaTime)
	{
		// While a card is held, updates stop; only draw can clear activeIndex again.
		if (activeIndex >= 0) return;
		
		states[current].update(canvas, deltaTime);
		
		if (states[current] != null
				&& states[current] instanceof CardItem)
		{
			activeIndex = current;
			no_change_binds = true;
		}
	}
	
	
	/**
	 * Wraps around the five slots, so 4 goes to 0.
	 */
	private static int nextIndex(int index)
	{
		index++;
		if (index >= 5) index = 0;
		return index;
	}
	
	
	public void draw(Graphics g, int canvasWidth, int canvasHeight)
	{
		states[current].draw(g, canvasWidth, canvasHeight);
		
		// release the active card once the player no longer uses its skill
		if (activeIndex >= 0)
		{
			// The card stays held if either the current or the queued action has a tier equal to
			// the card's level; otherwise activeIndex returns to -1.
			boolean clearItem = true;
			Pursuit player = App.getInstance().getPlayer();
			SkillCaster caster = player.mover;
			
			ActionTimer2 skillBinding = null;
			if ((skillBinding = caster.getCurrent()) != null
					&& states[activeIndex] != null
					&& states[activeIndex] instanceof CardItem)
			{
				CardItem cardHandle = (CardItem)states[activeIndex];
				if (cardHandle.card.getLevel()
						== skillBinding.action.getTier())
					clearItem = false;
			}
			
			if ((skillBinding = caster.getQueued()) != null
					&& states[activeIndex] != null
					&& states[activeIndex] instanceof CardItem)
			{
				CardItem cardHandle = (CardItem)states[activeIndex];
				if (cardHandle.card.getLevel()
						== skillBinding.action.getTier())
					clearItem = false;
			}
			
			if (clearItem) activeIndex = -1;
		}

		// move on to the next card without an icon
		if (activeIndex < 0
				&& no_change_binds)
		{
			// Probing starts at the slot after current and tries each of the five slots once,
			// ending back at current; if none matches, no_change_binds stays true and the search
			// repeats on later draws.
			int probe = nextIndex(current);
			for (int i=0; i < states.length; i++)
			{
				if (states[probe] != null
						&& states[probe] instanceof CardItem)
				{
					CardItem cardHandle = (CardItem)states[probe];
					if (!cardHandle.hasIcon())
					{				
						current = probe;

						no_change_binds = false;
						
						break;
					}
				}
				
				probe = nextIndex(probe);
			}
		}
	}


	public int getKind()
	{
		return states[current].getKind();
	}


	public ValueReader getDescription()
	{
		StringBuffer sb = new StringBuffer(100);
		
		boolean hasItems = false;
		// Each CardItem's string form goes on its own line; with none, a fixed placeholder text is
		// used instead.
		for (int i=0; i < 5; i++)
		{
			if (states[i] == null) continue;
			if (states[i] instanceof CardItem)
			{
				CardItem state = (CardItem)states[i];
				sb.append((Object)state).append("\n");
				
				hasItems = true;
			}
		}
		
		if (!hasItems)
			sb.append("Не установлено");
		
		// The built text is parsed by TextUtil into a ValueReader.
		ValueReader desc = TextUtil.parse(sb.toString());
		return desc;
	}
}
