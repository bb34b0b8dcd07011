/*
 * Rounds Input away from zero to a multiple of Block: with Block 5, 7 gives 10 and -7 gives -10.
 */
package NorbeVex;

public class CollectUtil {
	
	public static float CalcLargeBlock(float Input, float Block)
	{
		float fResult = Input;
			
		float fDiff = fResult % Block;
		if (fDiff != 0)
		{
			int Step = (int) ((Input - fDiff) / Block);
			int fAdd = 1;
			if (Input < 0)
				fAdd = -1;

			fResult = Block * (Step + fAdd);
		}

		return fResult;
	}
}
