package common;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads the JSON configuration file from a fixed absolute path.
 */
public class ReadJsonConfig {
	
	/**
	 * 读取jSON的文件数据
	 * @param filename
	 * @return
	 * @throws IOException 
	 */
	private static String readJsonData(String filename) throws IOException {
		
		StringBuffer strbuffer = new StringBuffer();
		File myFile = new File(filename);
		//文件不存在提示
		if (!myFile.exists()) {
			// Only prints a warning. The read still runs, and a read failure goes to the caller rather
			// than giving empty or partial text.
			System.err.println("Can't Find " + filename);
		}
		try (FileInputStream fis = new FileInputStream(filename)) {
			InputStreamReader inputStreamReader = new InputStreamReader(fis,"UTF-8");
			BufferedReader in = new BufferedReader(inputStreamReader);
			String str;
			while ((str = in.readLine()) != null) {
				// Lines are joined without separators, which JSON parsing tolerates.
				strbuffer.append(str);
			}
			in.close();
		
		}
		return strbuffer.toString();
	}
	
	public static JSONObject readJsonConfig(String keyValue) {
		String jsonMessage = "null";
		try {
			jsonMessage = readJsonData("/home/svsuser/config/config.json");
		} catch (IOException e) {
			System.err.println("--------------------------error");
			return null;
		}
		
		JSONObject jsonObject = JSONObject.parseObject(jsonMessage);
		
		Map<String, JSONObject> entries = new HashMap<String, JSONObject>();
		//遍历所有条目
		Iterator<?> it = jsonObject.entrySet().iterator();
		//jsonObject中大小
		if (jsonObject.size() > 100) {
			return null;
		}
		while (it.hasNext()) {
			@SuppressWarnings("unchecked")
			Map.Entry<String, JSONObject> entry = (Map.Entry<String, JSONObject>) it.next();
			if (keyValue.equals(entry.getKey())) {
					entries.put(entry.getKey(), entry.getValue());
				}
		}
		// The result is null when the file cannot be read or the key is absent. A non-object value
		// fails the cast only when read as a JSONObject.
		return entries.get(keyValue);
	}
	
	/**
	 * 读取配置中的ctl_path
	 * @return
	 * @throws Exception
	 */
	public static String readctlPath() throws Exception {
		String jsonMessage = readJsonData("/home/svsuser/config/config.json");
		JSONObject json = JSONObject.parseObject(jsonMessage);
		// Throws NullPointerException if ctl_path is missing.
		String ctlValue = json.get("ctl_path").toString();
				
		System.out.println("------------ctlValue:"+ctlValue);
		return ctlValue;
	}
}
