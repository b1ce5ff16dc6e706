import java.io.File;

//----------------------------------------------------------------------
//								NorneVelPlugin
//----------------------------------------------------------------------
class NorneVelPlugin
{
	/**
	 * The plug-in's hold on its project: the project's name and folder. File names are taken
	 * relative to that folder.
	 */
  private String m_project;
  private String m_path;

//////////////////////////////////////////////////////////////////////////
//								NorneVelPlugin
//////////////////////////////////////////////////////////////////////////
public NorneVelPlugin (String project, String path)
{
	super();
  m_project = project;
  m_path = path;
}

public String sniffProject()
{
   return m_project;
}

public String projectPath()
{
   return m_path;
}

public void checkOutFile(String file)
{
   // A checked out file is writable.
   new File(m_path, file).setWritable(true);
}

public void removeFile(String file)
{
   new File(m_path, file).delete();
}

}
