/*
 * Deletes, one by one, every existing file whose path is listed in the owning DeleteFileThread,
 * printing the index, path and delete result to standard output.
 */
package com.welrafen.cache;

import java.io.File;

final class DeleteFileTask implements Runnable
{
	private DeleteFileThread owner;
	
	DeleteFileTask(DeleteFileThread owner)
	{
		this.owner=owner;
	}
	
	// 线程run执行方法
	public final void run()
	{
		try
		{
			for(int i=0;i<owner.paths.length;i++)
			{
				// Null, empty and the literal text "null" are skipped; an exception anywhere ends
				// the whole loop, not just the current path.
				if(owner.paths[i]!=null&&!owner.paths[i].equals("")&&!owner.paths[i].equals("null"))
				{
					File file=new File(owner.paths[i]);
					if(file.exists())
					{
						boolean deleted=file.delete();
						System.out.println("+++DeleteFileThread --> i=="+i);
						System.out.println("+++DeleteFileThread --> path"+owner.paths[i]);
						System.out.println("+++DeleteFileThread --> deleted=="+deleted);
					}
				}
			}
		}
		catch(final Exception e)
		{
			e.printStackTrace();
		}
	}
}
