<!DOCTYPE html>
<html>
<head><meta charset="utf-8"><title>我的</title></head>
<body><h1>我的</h1></body>
</html>
