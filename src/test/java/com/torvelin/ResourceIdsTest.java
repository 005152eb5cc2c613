package com.torvelin;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

/** The checked-in R classes keep their numbers: the generated R gives the same resources the same ids. */
public class ResourceIdsTest {

	@Test
	public void checkedInIdsEqualTheGeneratedOnes() throws Exception {
		for (Class<?> r : new Class<?>[] { com.example.luttulibrary.R.class, com.dm.zbar.android.scanner.R.class })
			for (Class<?> type : r.getClasses())
				for (Field f : type.getFields())
					assertEquals(f.toString(), f.getInt(null), Class.forName("com.tortetra.lotery.R$" + type.getSimpleName())
							.getField(f.getName()).getInt(null));
	}
}
